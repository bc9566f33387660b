/*
 * One entry of RequestOrderModel.products, naming supplier, product and barber by string id and
 * holding good_number as a string.
 */
package com.melvitia.iBeauty.model;

public class RequestOrderProductModel {

    public String       supplier_id;

    public String       product_id;

    public String       good_number;

    public String       is_action;

    public String       category_name;

    public String       action_name;

    public String       barber_id;

    public String       barber_product_id;
}
