/*
 * Extends ResponseModel so its data field carries a list of WidthDrawLogModel records.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.WidthDrawLogModel;

import java.util.List;

public class ApiWidthDrawLogModel extends ResponseModel {
    public List<WidthDrawLogModel> data;
}
