/*
 * Extends ResponseModel so its data field carries a TagModel list.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.TagModel;

import java.util.List;

public class ApiTagListModel extends ResponseModel {
    public List<TagModel> data;
}
