package com.melvitia.iBeauty.order;

import com.melvitia.iBeauty.model.OrderModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass that keeps the generic List<OrderModel> type for Gson to read.
 */
class OrderListTypeToken extends TypeToken<List<OrderModel>>
{
	final MyOrderFragment fragment;
	
	OrderListTypeToken(MyOrderFragment fragment)
	{
		this.fragment = fragment;
	}
}
