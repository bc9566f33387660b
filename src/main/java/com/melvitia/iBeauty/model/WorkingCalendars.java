/*
 * One working-date entry for a supplier: ids, a tag name and business hours as strings.
 */
package com.melvitia.iBeauty.model;

public class WorkingCalendars extends RequestModel {

    public  String      id;

    public  String      supplier_id;

    public  String      work_date_id;

    public  String      tag_name;

    public  String      business_hours;
}
