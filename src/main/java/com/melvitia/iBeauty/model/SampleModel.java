/*
 * One work sample for a barber: text fields plus a list of image strings in opus_img, with paging
 * defaults from RequestModel.
 */
package com.melvitia.iBeauty.model;

import java.io.Serializable;
import java.util.List;

public class SampleModel extends RequestModel implements Serializable {

    public String       id;

    public String       barber_id;

    public String       describe;

    public String       small_title;

    public String       created_at;

    public String       updated_at;

    public List<String> opus_img;
}
