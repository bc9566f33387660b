/*
 * Barber profile with location, contact, statistics and a nested salon, products and cache, with
 * most fields prefixed barber_. Both nickname and barber_nickname, and both supplier_id and
 * supplier, are present, so the same value can arrive through two fields.
 */
package com.melvitia.iBeauty.model;

import java.io.Serializable;
import java.util.List;

public class SalonerModel extends RequestModel implements Serializable {

    public String               id;

    public String               nickname;

    public String               supplier_id;

    public String               supplier_name;

    public String               barber_title;

    public String               barber_realname;

    public String               barber_detail;

    public String               barber_province;

    public String               barber_city;

    public String               barber_district;

    public String               barber_latitude;

    public String               barber_longitude;

    public String               barber_age;

    public String               barber_followers;

    public String               barber_lower_price;

    public String               barber_work_life;

    public String               barber_email;

    public String               barber_descript;

    public String               barber_head_img;

    public String               barber_mobile;

    public String               barber_nickname;

    public String               barber_gender;

    /**
     * barber_reviews and barber_count reuse SalonModel's inner classes, so creating them in plain
     * Java needs a SalonModel instance.
     */
    public SalonModel.SalonReviews        barber_reviews;

    public SalonModel.Count               barber_count;

    public String               barber_avg_score;

    public String               pitch;

    public String               watcher;

    /**
     * Camel case, unlike the snake case fields around it; renaming it changes the field name Java
     * serialization writes.
     */
    public List<SalonProductModel>  barberProduct;

    /**
     * A full SalonModel, whose own cache and products are serialized together with this barber.
     */
    public SalonModel           supplier;

    public CacheModel           cache;
}
