/*
 * Extends ResponseModel with data that is itself another ResponseModel, nesting one inside
 * another.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;

public class ApiResponseModel extends ResponseModel {
    public ResponseModel data;
}
