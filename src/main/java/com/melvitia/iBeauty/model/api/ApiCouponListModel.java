/*
 * Extends ResponseModel so its data field carries a list of CouponModel items.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.CouponModel;
import com.melvitia.iBeauty.model.ResponseModel;

import java.util.List;

public class ApiCouponListModel extends ResponseModel {
    public List<CouponModel> data;
}
