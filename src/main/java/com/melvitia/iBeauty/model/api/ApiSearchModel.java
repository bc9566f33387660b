/*
 * Extends ResponseModel with a data field holding one SearchModel.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.SearchModel;

public class ApiSearchModel extends ResponseModel {
    public SearchModel data;
}
