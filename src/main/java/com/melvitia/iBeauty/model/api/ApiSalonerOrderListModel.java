/*
 * Extends ResponseModel so its data field carries a list of SalonerOrderModel entries.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.SalonerOrderModel;

import java.util.List;

public class ApiSalonerOrderListModel extends ResponseModel {
    public List<SalonerOrderModel> data;
}
