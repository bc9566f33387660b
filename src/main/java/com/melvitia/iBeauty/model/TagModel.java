/*
 * Tag with type, id, name, describe and a string count, plus paging defaults.
 */
package com.melvitia.iBeauty.model;

public class TagModel extends RequestModel {
    public  String  type;

    public  String  id;

    public  String  name;

    public  String  describe;

    public  String  count;
}
