/*
 * Name, coordinates and type as four strings, with no paging fields, since it extends nothing.
 */
package com.melvitia.iBeauty.model;

public class RequestMapModel {
    public  String  name;

    public  String  latitude;

    public  String  longitude;

    public  String  type;
}
