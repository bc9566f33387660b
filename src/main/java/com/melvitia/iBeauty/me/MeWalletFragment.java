/*
 * Shows the wallet page: the bean and coupon counts from the app-wide user model, and three rows
 * that open the coins page, the coupon list or a promotion code page. Counts are read in initViews
 * and again in onResume. Values written to the user model elsewhere, as MeFragment does from the
 * consumer info reply, therefore appear when the page returns. Row taps are registered as
 * TouchItems and arrive as action ids in handleAction. onValue raises the shown coupon count by
 * one for model 1 and writes it back to the user model.
 */
package com.melvitia.iBeauty.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.salon.CouponListFragment;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.fragment.PageConfig;

public class MeWalletFragment extends MelvitiaFragment implements
		ValueCallback {
	public static final String title = "我的钱包";
	private View rootView;
	private RelativeLayout promotionLayout, couponLayout, coinLayout;
	public TextView coinNumText;
	private TextView promotionNumText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_me_wallet, container,
				false);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {
		setTitle(rootView, title, true);
		// The title's back image gets a MeWalletBackClickListener built with this fragment.
		titleLeftImage.setOnClickListener(new MeWalletBackClickListener(this));
		promotionLayout = (RelativeLayout) rootView
				.findViewById(R.id.charge_promotion_code);
		couponLayout = (RelativeLayout) rootView.findViewById(R.id.me_coupon);
		coinLayout = (RelativeLayout) rootView.findViewById(R.id.me_coin);
		coinNumText = (TextView) rootView.findViewById(R.id.me_coin_num);
		promotionNumText = (TextView) rootView.findViewById(R.id.promotion_num);

		// An empty bean or coupon value shows "0", so neither field starts blank.
		if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().my_bean)) {
			coinNumText.setText(MelvitiaApp.getInstance().getUserModel().my_bean);
		} else {
			coinNumText.setText("0");
		}
		if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().my_coupon)) {
			promotionNumText.setText(MelvitiaApp.getInstance().getUserModel().my_coupon);
		} else {
			promotionNumText.setText("0");
		}

		// Each row is white when released and c12 when pressed; its actionId is handed to
		// handleAction on tap.
		TouchItem beanTouchItem = new TouchItem();
		beanTouchItem.view = coinLayout;
		beanTouchItem.actionId = CommandNum.CMD_ME_BEAN;
		beanTouchItem.releasedBackground = R.color.theme_white;
		beanTouchItem.pressedBackground = R.color.c12;
		registerItem(beanTouchItem);
		
		TouchItem couponTouchItem = new TouchItem();
		couponTouchItem.view = couponLayout;
		couponTouchItem.actionId = CommandNum.CMD_ME_COUPON;
		couponTouchItem.releasedBackground = R.color.theme_white;
		couponTouchItem.pressedBackground = R.color.c12;
		registerItem(couponTouchItem);
		
		TouchItem promotionTouchItem = new TouchItem();
		promotionTouchItem.view = promotionLayout;
		promotionTouchItem.actionId = CommandNum.CMD_ME_PROMOTION;
		promotionTouchItem.releasedBackground = R.color.theme_white;
		promotionTouchItem.pressedBackground = R.color.c12;
		registerItem(promotionTouchItem);
	}

	@Override
	public void handleAction(int action) {
		super.handleAction(action);
		// Each branch builds a PageConfig on the current tab root and asks the hosting activity to
		// show it.
		if (action == CommandNum.CMD_ME_BEAN) {
			PageConfig beanPage = new PageConfig(MainActivity.tabRootId,
					CommandNum.VIEW_ME_COINS);
			beanPage.setTitle(MyCoinsFragment.COIN_TITLE);
			activity.showFragment(beanPage);
		} else if (action == CommandNum.CMD_ME_COUPON) {
			PageConfig couponPage = new PageConfig(MainActivity.tabRootId,
					CommandNum.VIEW_SALON_ORDER_COUPON);
			couponPage.setTitle(CouponListFragment.TITLE);
			Bundle bundle = new Bundle();
			// The coupon list gets pSell set to "0", the same argument MeFragment passes when
			// opening this page.
			bundle.putString("pSell", "0");
			couponPage.setArguments(bundle);
			activity.showFragment(couponPage);
		} else if (action == CommandNum.CMD_ME_PROMOTION) {
			PageConfig promotionPage = new PageConfig(MainActivity.tabRootId,
					CommandNum.VIEW_ME_INPUT_CODE, new PromotionCodeFragment());
			// Only the promotion page is given this fragment as its host.
			promotionPage.setHost(this);
			promotionPage.setTitle(PromotionCodeFragment.TITLE);
			activity.showFragment(promotionPage);
		}
	}

	@Override
	public void onResume() {
		// An empty coupon value keeps the text already shown rather than resetting it to "0".
		if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().my_coupon)) {
			promotionNumText.setText(MelvitiaApp.getInstance().getUserModel().my_coupon);
		}
		// An empty bean count shows "0", as in initViews.
		coinNumText.setText(CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().my_bean) ? MelvitiaApp.getInstance().getUserModel().my_bean : "0");
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onValue(int model, Object value) {
		// model 1: a promotion code was redeemed
		if (model == 1) {
			// Parses the shown count, e.g. "2" becomes 3. The text comes from my_coupon or "0",
			// and a value that is not a number would make parseInt throw NumberFormatException.
			int count = Integer.parseInt(promotionNumText.getText().toString())+1;
			promotionNumText.setText("" + count);
			// Kept on the user too, since onResume shows the user's count when this page returns.
			MelvitiaApp.getInstance().getUserModel().my_coupon = "" + count;
		}
	}

}
