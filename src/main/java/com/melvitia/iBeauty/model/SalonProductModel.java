/*
 * One supplier product with prices, stock, sale window, flags and category, all strings or nested
 * objects, plus the paging defaults from RequestModel.
 */
package com.melvitia.iBeauty.model;

import java.io.Serializable;
import java.util.List;

public class SalonProductModel extends RequestModel implements Serializable {
    public String               id;

    public String               supplier_id;

    public String               product_name;

    public String               product_desc;

    public String               rich_desc;

    public String               sell_price;

    public String               original_price;

    public String               total_stock;

    public String               url;

    public String               sold_type;

    public String               start_sold_time;

    public String               quota_num;

    public String               status;

    public String               is_action;

    public String               action_name;

    public String               is_real;

    public ProductCategory      category;

    /**
     * Extends ResponseModel, which is not Serializable, so code, msg and retStatus are not written
     * out; after deserialization, retStatus is reset to "1" by ResponseModel's initializer.
     */
    public class ApiProductCategory extends ResponseModel implements Serializable {
        public List<ProductCategory>    data;
    }

    /**
     * Also extends RequestModel, so each category carries page, per_page and order, which
     * serialization likewise skips and restores to 1, "20" and "desc".
     */
    public class ProductCategory extends RequestModel implements Serializable {
        public String               id;

        public String               name;

        public String               describe;
    }
}
