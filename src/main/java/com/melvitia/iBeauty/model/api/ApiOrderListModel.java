/*
 * Extends ResponseModel so its data field carries a list of OrderModel entries.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.OrderModel;
import com.melvitia.iBeauty.model.ResponseModel;

import java.util.List;

public class ApiOrderListModel extends ResponseModel {
    public List<OrderModel> data;
}
