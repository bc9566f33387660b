/*
 * Extends ResponseModel with a data field holding one ShareUserInfoModel object.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.ShareUserInfoModel;

public class ApiShaeInfoModel extends ResponseModel {
    public ShareUserInfoModel data;
}
