/*
 * Four string search fields added to the paging defaults; count is a string, not a number.
 */
package com.melvitia.iBeauty.model;

public class SearchModel extends RequestModel {
    public  String  count;
    public  String  cArea;
    public  String  cName;
    public  String  cAddress;
}
