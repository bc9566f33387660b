/*
 * Startup data held in public fields, on top of RequestModel's paging defaults.
 */
package com.melvitia.iBeauty.model;

import java.util.List;

public class AppInitModel extends RequestModel {

    public String server_url;

    public String app_version;

    public String app_key;

    /**
     * Boxed Long, so it can be null, and unboxing a null throws NullPointerException.
     */
    public Long server_time;

    public String custmer_service_phone;

    public VersionModel version;

    public String qiniu_url;

    public List<WebModel> banners;
}
