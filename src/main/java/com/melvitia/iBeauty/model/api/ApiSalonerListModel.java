/*
 * Extends ResponseModel so its data field carries a list of SalonerModel entries.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.SalonerModel;

import java.util.List;

public class ApiSalonerListModel extends ResponseModel {
    public List<SalonerModel> data;
}
