/*
 * Plain holder of nine string fields with no methods; it is neither Serializable nor a
 * RequestModel subtype.
 */
package com.melvitia.iBeauty.model;

public class BandUserInfo {

    public  String      id;

    public  String      user_id;

    public  String      user_type;

    public  String      unionid;

    public  String      card_name;

    public  String      card_number;

    public  String      pay_code;

    public  String      create_at;

    public  String      updated_at;

}
