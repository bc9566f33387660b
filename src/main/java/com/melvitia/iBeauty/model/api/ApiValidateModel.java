/*
 * Extends ResponseModel with a data field holding one ValidateCodeModel object.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.ValidateCodeModel;

public class ApiValidateModel extends ResponseModel {
    public ValidateCodeModel data;
}
