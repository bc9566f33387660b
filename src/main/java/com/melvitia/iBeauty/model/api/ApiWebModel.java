/*
 * Extends ResponseModel with a data field holding one WebModel.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.WebModel;

public class ApiWebModel extends ResponseModel {
    public WebModel data;
}
