/*
 * Common response fields, with retStatus starting as "1" until a value replaces it.
 */
package com.melvitia.iBeauty.model;

public class ResponseModel {

    public  String  code;

    public  String  msg;

    public  String  retStatus   = "1";

}
