/*
 * Extends ResponseModel so its data field carries a single WidthDrawLogModel record.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.WidthDrawLogModel;

public class ApiApplyWidthDraw extends ResponseModel {
    public WidthDrawLogModel data;
}
