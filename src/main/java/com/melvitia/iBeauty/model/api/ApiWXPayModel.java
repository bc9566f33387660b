/*
 * Extends ResponseModel with data as a bare String, not a model.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;

public class ApiWXPayModel extends ResponseModel {
    public String data;
}
