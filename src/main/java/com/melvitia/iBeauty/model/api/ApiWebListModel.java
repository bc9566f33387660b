/*
 * Extends ResponseModel so its data field carries a WebModel list.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.WebModel;

import java.util.List;

public class ApiWebListModel extends ResponseModel {
    public List<WebModel> data;
}
