/*
 * Extends ResponseModel so its data field carries a list of SalonModel entries.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.SalonModel;

import java.util.List;

public class ApiSalonListModel extends ResponseModel {
    public List<SalonModel> data;
}
