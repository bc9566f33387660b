/*
 * Barber as embedded in an order product, holding the same kind of data as SalonerModel but with
 * unprefixed names such as realname and head_img. It is Serializable, so
 * OrderModel.OrderProduct.barber can serialize with the order.
 */
package com.melvitia.iBeauty.model;

import java.io.Serializable;
import java.util.List;

public class SalonerOrderModel extends RequestModel implements Serializable {

    public String                       id;

    public String                       title;

    public String                       realname;

    public String                       nickname;

    public String                       pitch;

    public String                       detail;

    public String                       gender;

    public String                       age;

    public String                       city;

    public String                       district;

    public String                       watcher;

    public String                       lower_price;

    public String                       work_life;

    public String                       email;

    public String                       avg_score;

    /**
     * reviews and count reuse SalonModel inner classes, each requiring a SalonModel instance to
     * construct in plain Java.
     */
    public SalonModel.SalonReviews      reviews;

    public String                       supplier_id;

    public String                       supplier_name;

    public String                       mobile;

    public String                       head_img;

    public String                       descript;

    public String                       longitude;

    public String                       latitude;

    public String                       province;

    public SalonModel                   supplier;

    public CacheModel                   cache;

    /**
     * Keeps the camel case name used in SalonerModel.
     */
    public List<SalonProductModel>      barberProduct;

    public SalonModel.Count             count;

}
