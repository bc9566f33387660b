/*
 * Extends ResponseModel with a data field holding one SalonModel.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.SalonModel;

public class ApiSalonModel extends ResponseModel {
    public SalonModel data;
}
