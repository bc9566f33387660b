/*
 * Renders one coupon row showing face value, title, usage note and expiry. When the title or
 * remark is null or empty, it builds fallback text from the coupon's amounts instead.
 */
package com.melvitia.iBeauty.salon.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.CouponModel;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchManager;

public class CouponItemView extends TouchController {
	private MelvitiaFragmentActivity activity;
	private CouponModel coupon;

	public CouponItemView(MelvitiaFragmentActivity activity, TouchManager manager, CouponModel coupon) {
		super(activity, manager);
		this.activity = activity;
		this.coupon = coupon;
	}

	@Override
	public View inflateView(LayoutInflater inflater) {
		return updateView(inflater.inflate(R.layout.item_coupon_layout, null));
	}

	@Override
	public View updateView(View view) {
		TextView tv = (TextView) view.findViewById(R.id.coupon_price);
		// face_fee is formatted by CommonUtil.mathPrice, and the same formatted value is reused in
		// the fallback title.
		tv.setText(CommonUtil.mathPrice(this.coupon.coupon.face_fee));
		tv = (TextView) view.findViewById(R.id.order_coupon);
		// When the title is null or empty, a generic title is built from the face value.
		if(coupon.coupon.title == null ||!CommonUtil.hasLength(this.coupon.coupon.title))
			tv.setText("美丽地图" + CommonUtil.mathPrice(this.coupon.coupon.face_fee) + "元优惠券");
		else
			tv.setText(coupon.coupon.title);
		tv = (TextView) view.findViewById(R.id.order_coupon_intro);
		// When the remark is null or empty, the fallback states the minimum spend, taken from
		// full_cat, and that the coupon is limited to in-app payment.
		if(coupon.coupon.remark == null || !CommonUtil.hasLength(this.coupon.coupon.remark)){
			tv.setText("满" + CommonUtil.mathPrice(this.coupon.coupon.full_cat) + "元可用,限APP支付使用");
		}else{
			tv.setText(coupon.coupon.remark);		
		}
		
		tv = (TextView) view.findViewById(R.id.order_coupon_time);
		// The deadline is shown exactly as stored, after a fixed prefix.
		tv.setText("有效期至 : "+this.coupon.deadline);
		return view;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void handleAction(int actionId) {

	}

	/**
	 * Returns the same model instance that was given to the constructor.
	 */
	public CouponModel getCoupon() {
		return coupon;
	}
}
