/*
 * Extends ResponseModel so its data field carries one CouponModel.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.CouponModel;
import com.melvitia.iBeauty.model.ResponseModel;

public class ApiCouponModel extends ResponseModel {
    public CouponModel data;
}
