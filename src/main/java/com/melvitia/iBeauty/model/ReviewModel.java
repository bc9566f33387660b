/*
 * One review record with three scores, text, images and tags, plus the consumer and barber as
 * nested objects. Scores and flags such as is_anonymous are strings, so callers must parse them
 * before comparing.
 */
package com.melvitia.iBeauty.model;

import java.util.List;

public class ReviewModel extends RequestModel {

    public String               id;

    public String               consumer_id;

    public String               barber_id;

    public String               barber_nickname;

    public String               supplier_id;

    public String               queue_time;

    public String               product_id;

    public String               skill_score;

    public String               service_score;

    public String               env_score;

    public String               order_id;

    public String               comment_txt;

    public String               is_anonymous;

    public String               is_highgrade;

    public String               order_product_id;

    public String               barber_product_id;

    public String               created_at;

    public String               zan_num;

    public List<String>         comment_imgs;

    /**
     * barber_id and barber_nickname sit beside this nested barber, so the same barber can appear
     * both as plain values and as a full SalonerModel.
     */
    public SalonerModel         barber;

    public UserModel            consumer;

    public List<TagModel>       review_tags;
}
