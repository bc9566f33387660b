/*
 * Extends ResponseModel so data carries one ReviewListModel object, not a Java List.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.ReviewListModel;

public class ApiReviewListModel extends ResponseModel {
    public ReviewListModel data;
}
