/*
 * Extends ResponseModel with a data field holding one QiniuTokenModel object.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.QiniuTokenModel;
import com.melvitia.iBeauty.model.ResponseModel;

public class ApiQiniuTokenModel extends ResponseModel {
    public QiniuTokenModel data;
}
