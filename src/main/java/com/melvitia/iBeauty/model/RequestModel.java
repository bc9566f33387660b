/*
 * Paging defaults inherited by each subclass: page 1, per_page "20", order "desc".
 */
package com.melvitia.iBeauty.model;

public class RequestModel {

    public  int     page        = 1;

    public  String  per_page    = "20";

    public  String  order       = "desc";

}
