/*
 * A consumer's coupon entry with the coupon's details nested inside, carrying RequestModel paging
 * defaults and not Serializable.
 */
package com.melvitia.iBeauty.model;

import java.util.List;

public class CouponModel extends RequestModel {

    public String   id;

    public String   consumer_id;

    public String   coupon_id;

    public String   status;

    public String   deadline;

    public Coupon   coupon;

    /**
     * Coupon and Configs are non-static inner classes, so each instance needs an enclosing
     * CouponModel when created in plain Java.
     */
    public class Coupon {

        public String   id;

        public String   face_fee;

        public String   full_cat;

        public String   title;

        public String   remark;

        public String   valid_term;

        public Configs  configs;
    }

    /**
     * Declared beside Coupon rather than inside it, though only Coupon.configs refers to it here.
     */
    public class Configs {

        public List<String>    sids;

        public List<String>    pids;

    }

}
