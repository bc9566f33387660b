/*
 * Extends ResponseModel with data as a bare String, not a model object.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;

public class ApiOrderModel extends ResponseModel {
    public String data;
}
