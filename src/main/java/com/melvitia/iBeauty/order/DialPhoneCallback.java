/*
 * Places a phone call when an entry is chosen: the index picks from the first ordered product's
 * supplier phone list, and the fragment starts an ACTION_CALL intent for it. Cancel does nothing.
 */
package com.melvitia.iBeauty.order;

import android.content.Intent;
import android.net.Uri;

import com.melvitia.iBeauty.utils.DialogUtil;

class DialPhoneCallback implements DialogUtil.CallBackListAlertDialog
{
	final MyOrderDetailFragment fragment;
	
	DialPhoneCallback(MyOrderDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void cancel()
	{
		
	}

	@Override
	public void choose(int index)
	{
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + fragment.order.order_products.get(0).supplier.phones.get(index)));
		fragment.startActivity(intent);
	}
}
