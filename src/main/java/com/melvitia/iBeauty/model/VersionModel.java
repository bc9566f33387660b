/*
 * Version record with device, version ids, upgrade_point and package_url as strings, plus paging
 * defaults.
 */
package com.melvitia.iBeauty.model;

public class VersionModel extends RequestModel {

    public String   device_id;

    public String   version_code;

    public String   version_id;

    public String   upgrade_point;

    public String   package_url;

    public String   id;
}
