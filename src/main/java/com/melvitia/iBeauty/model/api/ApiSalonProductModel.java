/*
 * Extends ResponseModel with a data field holding one SalonProductModel object.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.SalonProductModel;

public class ApiSalonProductModel extends ResponseModel {
    public SalonProductModel data;
}
