/*
 * User account and session data as strings: login fields, profile, location, push ids and
 * balances, with paging defaults from RequestModel. baiduChannelId and baiduUserId start as "1",
 * and the other declared fields start null until set.
 */
package com.melvitia.iBeauty.model;

public class UserModel extends RequestModel {

    public String   id;

    public String   mobile;

    public String   nickname;

    public String   password;

    public String   account;

    public String   gender;

    public String   verifyCode;

    public String   head_img;

    public String   token;

    public String   baiduApiKey;

    public String   baiduChannelId      = "1";

    public String   baiduUserId         = "1";

    public String   longLat;

    public String   province;

    public String   city;

    public String   district;

    public String   detail;

    public String   level_score;

    public String   age_tag;

    public String   new_notify;

    public String   my_coupon;

    public String   my_bean;

    public String   invitation_code;


}
