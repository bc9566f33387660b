/*
 * Extends ResponseModel with a data field holding one UserModel.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.UserModel;

public class ApiUserModel extends ResponseModel {
    public UserModel data;
}
