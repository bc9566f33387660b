/*
 * Shows one salon product row with its name, sale price, struck-through original price,
 * description and an order button. Tapping the button while logged in asks OrderService whether
 * the product can be booked, as "barber" when a barber id is set and as "supplier" otherwise. The
 * answer comes back to handleServiceMessage: on success it opens SalonOrderFragment with a bundle
 * built from the product and the values passed to the setters, and on 403 it shows the server
 * message. A user who isn't logged in gets a toast and the login screen. The setters have to be
 * called before the tap, because their values are read only when the reply arrives.
 */
package com.melvitia.iBeauty.salon.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.login.LoginActivity;
import com.melvitia.iBeauty.model.SalonProductModel;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.salon.SalonOrderFragment;
import com.melvitia.iBeauty.service.OrderService;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.config.TouchManager;
import com.melvitia.iBeauty.view.fragment.PageConfig;

import java.util.ArrayList;

public class SalonProductHolder extends TouchController implements
		ServiceCallback {

	private MelvitiaFragmentActivity activity;

	private SalonProductModel product;

	private String salonName;

	private String mobile;

	private String categoryName;

	private String url;

	/**
	 * Decides both the booking type sent to checkCanBook and which id goes into the order bundle.
	 */
	private String barberId;

	private String barberSalonId;

	/**
	 * Passed into the order bundle as it is, so it may be null if setPhones was never called.
	 */
	private ArrayList<String> phones;
	
	private String time;
	
	private String salonId;

	public SalonProductHolder(MelvitiaFragmentActivity activity,
			TouchManager touchManager, SalonProductModel product) {
		super(activity, touchManager);
		this.activity = activity;
		this.product = product;
	}

	@Override
	public View inflateView(LayoutInflater layoutInflater) {
		return updateView(layoutInflater.inflate(
				R.layout.item_salon_product_layout, null));
	}

	@Override
	public View updateView(View convertView) {
		TextView item_product_name = (TextView) convertView
				.findViewById(R.id.item_product_name);
		item_product_name.setText(product.product_name);

		TextView item_product_sale_price = (TextView) convertView
				.findViewById(R.id.item_product_sale_price);
		item_product_sale_price.setText("¥"
				+ CommonUtil.mathPrice(product.sell_price));

		TextView oText = (TextView) convertView
				.findViewById(R.id.item_product_original_price);
		oText.setText("¥" + CommonUtil.mathPrice(product.original_price));
		// Draws the original price crossed out next to the sale price.
		oText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		TextView item_product_intro = (TextView) convertView
				.findViewById(R.id.item_product_intro);
		if (CommonUtil.hasLength(product.product_desc)) {
			item_product_intro.setText("服务简介:" + product.product_desc);
		} else {
			// Without a description a short prompt is shown instead of an empty label.
			item_product_intro.setText("服务简介>>");
		}

		ImageView item_product_order = (ImageView) convertView
				.findViewById(R.id.item_product_order);

		TouchItem touchItem = new TouchItem();
		touchItem.view = item_product_order;
		touchItem.actionId = CommandNum.CMD_SALON_GOORDER;
		registerItem(touchItem);

		return convertView;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void handleAction(int actionId) {
		if (actionId == CommandNum.CMD_SALON_GOORDER) {
			if (MelvitiaApp.getInstance().isLoggedIn()) {
				OrderService orderService = (OrderService) ServiceManager
						.getInstance().getService(ServiceManager.SERVICE_ORDER);

				// With no barber id, the product is checked as a supplier booking.
				if (!CommonUtil.hasLength(barberId)) {
					orderService.checkCanBook(this, product.id,
							"supplier");
				} else {
					orderService.checkCanBook(this, product.id,
							"barber");
				}

			} else {
				Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(activity, LoginActivity.class);
				Bundle mBundle = new Bundle();
				// The login screen receives its arguments in a nested Bundle under the key
				// "bundle", with type "1".
				mBundle.putString("type", "1");
				intent.putExtra("bundle", mBundle);
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void handleServiceMessage(ServiceMessage serviceMessage) {
		// Replies with no message or no content are ignored. The content is expected to be an
		// ApiResponseModel.
		if (serviceMessage != null && serviceMessage.content != null) {
			ApiResponseModel model = (ApiResponseModel) serviceMessage.content;
			if (model.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
				// 成功
				PageConfig pageConfig = new PageConfig(MainActivity.tabRootId,
						CommandNum.VIEW_SALON_GOORDER, new SalonOrderFragment());
				pageConfig.setTitle(SalonOrderFragment.TITLE);
				
				Bundle mBundle = new Bundle();
				mBundle.putString("sMobile", mobile);
				mBundle.putString("sName", salonName);
				mBundle.putString("pId", product.id);
				mBundle.putString("pName", product.product_name);
				mBundle.putString("pSell", product.sell_price);
				mBundle.putString("pOriginal", product.original_price);
				mBundle.putString("is_action", product.is_action);
				mBundle.putString("cName", categoryName);
				mBundle.putString("time", time);

				// A missing url is sent as an empty string, so the order page never reads null for
				// "url".
				if (CommonUtil.hasLength(url)) {
					mBundle.putString("url", url);
				} else {
					mBundle.putString("url", "");
				}
				// With a barber id, "sid" gets it and "sId" the barber's salon id; without one, "sid"
				// is empty and "sId" takes the salon id, which may be null if never set.
				if (CommonUtil.hasLength(barberId)) {
					mBundle.putString("sid", barberId);
					mBundle.putString("sId", barberSalonId);
				} else {
					mBundle.putString("sid", "");
					mBundle.putString("sId", salonId);
				}
				mBundle.putStringArrayList("phones", phones);
				pageConfig.setArguments(mBundle);
				activity.showFragment(pageConfig);
			} else if (model.code.equals(ConstData.STATUS_FAIL_403)) {
				Toast.makeText(activity, model.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void setSalonName(String salonName) {
		this.salonName = salonName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Gives callers the product this row was built from.
	 */
	public SalonProductModel getProduct() {
		return product;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBarberId(String barberId) {
		this.barberId = barberId;
	}

	public void setBarberSalonId(String barberSalonId) {
		this.barberSalonId = barberSalonId;
	}

	public void setPhones(ArrayList<String> phones) {
		this.phones = phones;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public void setSalonId(String id) {
		this.salonId = id;
	}
}
