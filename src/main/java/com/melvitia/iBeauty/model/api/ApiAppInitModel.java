/*
 * Extends ResponseModel with one public data field that carries an AppInitModel.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.AppInitModel;
import com.melvitia.iBeauty.model.ResponseModel;

/**
 * @desc: 获取初始化数据模型
 */
public class ApiAppInitModel extends ResponseModel {
    public AppInitModel data;
}
