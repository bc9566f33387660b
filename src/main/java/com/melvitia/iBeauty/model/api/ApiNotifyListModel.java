/*
 * Extends ResponseModel so its data field carries a list of NotifyModel entries.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.NotifyModel;
import com.melvitia.iBeauty.model.ResponseModel;

import java.util.List;

public class ApiNotifyListModel extends ResponseModel {
    public List<NotifyModel> data;
}
