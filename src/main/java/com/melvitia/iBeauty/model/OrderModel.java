/*
 * One order and its product lines, with every amount, status and time kept as a string.
 * OrderModel, OrderProduct and the SalonModel and SalonerOrderModel they reference all declare
 * Serializable, so an order can be written out together with its nested supplier and barber data.
 */
package com.melvitia.iBeauty.model;

import java.io.Serializable;
import java.util.List;

/**
 * RequestModel is not Serializable, so page, per_page and order are skipped when an OrderModel is
 * serialized; on reading it back, RequestModel's initializers run again, so page 3 comes back as 1
 * and per_page as "20".
 */
public class OrderModel extends RequestModel implements Serializable {

    public String           id;

    public String           trade_no;

    public String           consumer_id;

    public String           consumer_mobile;

    public String           type;

    public String           advance_time;

    public String           consumer_name;

    public String           consumer_head;

    public String           postscript;

    public String           total_sign_fee;

    public String           coupon_face_fee;

    public String           pay_fee;

    public String           pay_status;

    public String           pay_name;

    public String           pay_code;

    public String           original_fee;

    public String           re_cash_fee;

    public String           re_trade_no;

    public String           re_payment_time;

    public String           order_status;

    public String           is_delete;

    public String           bean_amount;

    public String           bean_fee;

    public String           consumer_coupon_id;

    /**
     * OrderProduct is a non-static inner class, so each element keeps a reference to its
     * OrderModel and is serialized along with it.
     */
    public List<OrderProduct> order_products;

    //order_product
    public class OrderProduct implements Serializable {

        public String               id;

        public String               order_info_id;

        public String               product_id;

        public String               product_name;

        public String               category_name;

        public String               product_desc;

        public String               supplier_id;

        public String               original_price;

        public String               pay_price;

        public String               consume_code;

        public String               review_status;

        public String               product_status;

        public String               is_back;

        public String               consumer_id;

        public String               good_number;

        public String               is_action;

        public String               is_real;

        public String               multiple_supplier;

        public String               multiple_platform;

        /**
         * Full supplier and barber objects, which pull their own caches, reviews and product lists
         * into any serialization of the order.
         */
        public SalonModel           supplier;

        public SalonerOrderModel    barber;
    }
}
