/*
 * One notification record, with isRead a string rather than a boolean, like every field declared
 * here.
 */
package com.melvitia.iBeauty.model;

public class NotifyModel extends RequestModel {
    public  String  id;

    public  String  title;

    public  String  notify_type;

    public  String  push_msg;

    public  String  isRead;

    public  String  created_at;

    public  String  updated_at;
}
