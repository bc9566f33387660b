/*
 * Extends ResponseModel with a data field holding one BandUserInfo object.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.BandUserInfo;
import com.melvitia.iBeauty.model.ResponseModel;

public class ApiBandUserInfo extends ResponseModel {
    public BandUserInfo data;
}
