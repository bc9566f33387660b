/*
 * Location-based salon query that adds coordinates, a scope and sorting to the inherited paging
 * defaults.
 */
package com.melvitia.iBeauty.model;

public class RequestSalonModel extends RequestModel {
    public  String  longitude;                  //	当前经度

    public  String  latitude;                   //	当前纬度

    public  String  loadModel;

    /**
     * Stays "4" unless the caller sets another range before use.
     */
    public  String  scope       = "4";          //	搜索范围

    public  String  id;                         //	商家ID

    public  String  sid;

    public  String  sortby;
}
