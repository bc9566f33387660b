/*
 * Checks that the refund reason is non-empty and shows a toast otherwise. With a reason, it
 * submits the order id, product id and reason through the order service, passing the fragment as
 * callback so the reply reaches RefundFragment.handleServiceMessage.
 */
package com.melvitia.iBeauty.order;

import android.view.View;

import com.melvitia.iBeauty.service.OrderService;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommonUtil;

class RefundClickListener implements View.OnClickListener
{
	final RefundFragment fragment;
	
	RefundClickListener(RefundFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		if(fragment.reasonInput.getText() == null || !CommonUtil.hasLength(fragment.reasonInput.getText().toString()))
		{
			fragment.showToast("请填写退款理由");
		}
		else
		{
			OrderService orderService = (OrderService)ServiceManager.getInstance().getService(ServiceManager.SERVICE_ORDER);
			orderService.applyRefund(fragment, fragment.orderId, fragment.orderProductId, fragment.reasonInput.getText().toString());
		}
	}
}
