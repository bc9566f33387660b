/*
 * Serializable bundle of figures that SalonModel, SalonerModel and SalonerOrderModel embed as
 * cache, with numeric values held as strings.
 */
package com.melvitia.iBeauty.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CacheModel implements Serializable {

    public String       id;

    public String       supplier_id;

    public String       barber_id;

    public String       busy_index;

    public String       lower_price;

    public String       avg_score;

    public String       followers;

    /**
     * SalonReviews is an inner class of SalonModel, so building one in plain Java needs a
     * SalonModel.
     */
    public SalonModel.SalonReviews reviews;

    public List<String> hot_product_ids;

    public List<Map<String,String>> tags;

}
