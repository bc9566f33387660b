/*
 * Sharing summary with counts, rules and a nested share message; it is not Serializable and has no
 * paging fields.
 */
package com.melvitia.iBeauty.model;

public class ShareUserInfoModel {

    public  String  coupon;

    public  String  beancoin;

    public  String  invite;

    public  String  code;

    public  String  total_sum;

    public  String  total_count;

    public  String  son_count;

    public  String  rules;

    /**
     * C-style declaration: percent is a String[], the same as writing String[] percent.
     */
    public  String  percent[];

    public  ShareInfo   info;

    public class ShareInfo {
        public  String  content;

        public  String  title;

        public  String  image;
    }
}
