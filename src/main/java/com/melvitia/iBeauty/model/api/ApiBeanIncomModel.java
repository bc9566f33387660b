/*
 * Extends ResponseModel so its data field carries a list of BeanIncomeModel entries.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.BeanIncomeModel;
import com.melvitia.iBeauty.model.ResponseModel;

import java.util.List;

public class ApiBeanIncomModel extends ResponseModel {
    public List<BeanIncomeModel> data;
}
