/*
 * One log entry with fee and bean amounts, card details, message and is_verify, all strings. It
 * extends nothing, so every field here is serialized.
 */
package com.melvitia.iBeauty.model;

import java.io.Serializable;

public class WidthDrawLogModel implements Serializable   {

    public  String      id;

    public  String      consumber_id;

    public  String      consumber_type;

    public  String      pay_fee;

    public  String      pay_bean;

    public  String      bean_free;

    public  String      card_type;

    public  String      card_name;

    public  String      card_number;

    public  String      created_at;

    public  String      updated_at;

    public  String      message;

    public  String      is_verify;
}
