/*
 * Full salon record covering location, prices, scores, products, phones, gallery, counters,
 * opening times and a cache. It and its three inner classes implement Serializable, so a
 * SalonModel serializes with its products and cache; SalonReviews and Count are reused by
 * SalonerModel and SalonerOrderModel, and SalonReviews also by CacheModel.
 */
package com.melvitia.iBeauty.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SalonModel extends RequestModel implements Serializable {

    public String               id;

    public String               account;

    /**
     * Starts as an empty array, so hot_product_ids.length is 0 instead of throwing, unless null is
     * assigned later.
     */
    public String[]             hot_product_ids         = {};

    public String               pitch;

    public String               name;

    public String               originPrice;

    public String               mobile;

    public String               province;

    public String               city;

    public String               district;

    /**
     * longlat coexists with separate latitude and longitude strings, and nothing here keeps them
     * in step.
     */
    public String               longlat;

    public String               detail;

    public SalonReviews         reviews;

    public String               lower_price;

    public String               avg_score;

    public String               busy_index;

    public String               followers;

    public String               discount;

    public String               watcher;

    public String               scope;

    public String               latitude;

    public String               longitude;

    public List<SalonProductModel>    products;

    public ArrayList<String>          phones;

    public List<String>         gallerys;

    public Count                count;

    public SalonBusTime         business_time;

    public String               basic_discount;

    public String               staff_count;

    public CacheModel           cache;

    /**
     * Holds strings, not SalonerModel objects.
     */
    public List<String>         barber;

    public String               supplier_id;

    /**
     * Non-static inner class: creating one in plain Java needs a SalonModel, e.g. salon.new
     * SalonReviews(), even where SalonerModel or CacheModel hold it.
     */
    public class SalonReviews   implements Serializable {
        public String           e_score;

        public String           k_score;

        public String           s_score;

    }

    public class SalonBusTime   implements Serializable {
        public String           night_time;

        public String           noon_time;

        public String           afternoon_time;

        public String           morning_time;

    }

    public class Count         implements Serializable {

        public String           fund;

        public String           consumer;

        public String           review;

        public String           order;
    }

}
