/*
 * Handles a tap on a coupon in the list of CouponListFragment, and does so only when the fragment
 * has a value callback. The tapped coupon is checked against the fragment's shop, product and sell
 * price. If it passes, it goes back through notifyResult(1, coupon); otherwise the user gets a
 * toast. The checks run in a fixed order (shop restriction, product restriction, minimum spend),
 * and the first failure returns.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;
import android.widget.AdapterView;

import com.melvitia.iBeauty.model.CouponModel;
import com.melvitia.iBeauty.salon.ui.CouponItemView;
import com.melvitia.iBeauty.utils.CommonUtil;

class CouponListItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Fragment whose adapter, shopId, productId and sellPrice are read on every click.
	 */
	final CouponListFragment owner;

	CouponListItemClickListener(CouponListFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no value callback there is nothing to hand the coupon to, so the tap is ignored.
		if (owner.getValueCallback() != null) {
			// position is shifted by one for the list header
			CouponModel couponModel = ((CouponItemView) owner.adapter
					.getItem(position - 1)).getCoupon();
			if (null != couponModel.coupon.configs) {
				CouponModel.Configs configs = couponModel.coupon.configs;
				// A missing or empty sids list means no shop restriction, and an empty shopId
				// skips the check; only a non-empty list that lacks shopId rejects. The pids check
				// below follows the same rule.
				if (CommonUtil.hasLength(owner.shopId) && null != configs.sids
						&& configs.sids.size() > 0
						&& !configs.sids.contains(owner.shopId)) {
					owner.showToast("本店不能使用该优惠券");

					return;
				}
				if (CommonUtil.hasLength(owner.productId) && null != configs.pids
						&& configs.pids.size() > 0
						&& !configs.pids.contains(owner.productId)) {
					owner.showToast("该项目不能使用该优惠券");

					return;
				}
			}
			// A null full_cat means there is no minimum spend. Example: with sellPrice "88" and
			// full_cat "100", 88 < 100 shows the toast; with sellPrice "100", the >= comparison
			// accepts it.
			if (couponModel.coupon.full_cat == null) {
				owner.notifyResult(1, couponModel);
			} else {
				// Both values are parsed as decimals, as the order form's prices are, so a
				// non-numeric sellPrice or full_cat throws NumberFormatException here.
				if (Double.parseDouble(owner.sellPrice) >= Double
						.parseDouble(couponModel.coupon.full_cat)) {
					owner.notifyResult(1, couponModel);
				} else {
					owner.showToast("该优惠券需要满"
							+ CommonUtil.mathPrice(couponModel.coupon.full_cat)
							+ "才能使用");

				}
			}
		}
	}
}
