/*
 * Extends ResponseModel with data typed as the nested coupon class, whose six fields are all kept
 * as plain strings.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;

public class ApiCouponModleC extends ResponseModel {
    public coupon data;

    public class coupon {
        public String face_fee;
        public String remark;
        public String id;
        public String full_cat;
        public String valid_term;
        public String configs;
    }


}
