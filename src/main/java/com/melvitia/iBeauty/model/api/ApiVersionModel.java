/*
 * Extends ResponseModel with a data field holding one VersionModel.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.VersionModel;

public class ApiVersionModel extends ResponseModel {
    public VersionModel data;
}
