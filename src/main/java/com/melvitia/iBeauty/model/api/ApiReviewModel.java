/*
 * Extends ResponseModel with a data field holding one ReviewModel.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.ReviewModel;

public class ApiReviewModel extends ResponseModel {
    public ReviewModel data;
}
