/*
 * Extends ResponseModel with a data field holding one SalonerModel.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.SalonerModel;

public class ApiSalonerModel extends ResponseModel {
    public SalonerModel data;
}
