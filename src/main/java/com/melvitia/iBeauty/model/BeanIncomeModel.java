/*
 * One income record held as public string fields plus a nested tags object, and both classes
 * implement Serializable so the record and its tags serialize together.
 */
package com.melvitia.iBeauty.model;

import java.io.Serializable;

public class BeanIncomeModel implements Serializable {

    public  String              id;

    public  String              consumber_id;

    public  String              consumber_type;

    public  String              type;

    public  String              bean;

    public  String              desc;

    public  String              created_at;

    public  String              updated_at;

    public  String              message;

    public  BeanModel           tags;

    /**
     * Non-static inner class: each BeanModel holds a hidden reference to its enclosing
     * BeanIncomeModel, so serializing a BeanModel also writes that outer record, and plain Java
     * can only create one through an outer instance.
     */
    public class    BeanModel implements Serializable {

        public  String  order_trade_no;

        public  String  pay_price;

        public  String  percent;

        public  String  distribution_id;

        public  String  consumber_id;

        public  String  relation;
    }
}
