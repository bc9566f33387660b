/*
 * Order-level string options plus a list of RequestOrderModel product lines; it extends nothing,
 * so no paging fields are added.
 */
package com.melvitia.iBeauty.model;

import java.util.List;

public class RequestOrderModel {

    public String                       is_user_bean;

    public String                       consumer_mobile;

    public String                       postscript;

    public String                       consumer_coupon_id;

    public String                       advance_time;

    public List<RequestOrderProductModel> products;
}
