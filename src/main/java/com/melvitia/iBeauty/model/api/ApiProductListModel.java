/*
 * Extends ResponseModel so its data field carries a list of SalonProductModel entries.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.SalonProductModel;

import java.util.List;

public class ApiProductListModel extends ResponseModel {
    public List<SalonProductModel> data;
}
