/*
 * One link entry with title, image and target url. AppInitModel.banners holds a list of these.
 */
package com.melvitia.iBeauty.model;

import java.io.Serializable;

public class WebModel extends RequestModel implements Serializable {
    public  String  id;
    public  String  title;
    public  String  img_url;
    public  String  url;
    public  String  extra;
    public  String  banner_info;
}
