/*
 * Shows the user's coin balance from the app's user model. It also loads a page into an embedded
 * WebView, with JavaScript and built-in zoom turned on. The balance is written when the view is
 * built and again on each resume, showing "0" when the stored value is empty. Clicks on the
 * exchange layout and on the tx_recode text are handed to listener objects that receive this
 * fragment.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;

public class MyCoinsFragment extends MelvitiaFragment {
	public static final String COIN_TITLE = "美丽币";
	private static final String COIN_PATH = "beancoin/beauty";

	private TextView coinNumberView;

	/**
	 * Set in initViews, so it is null until the view has been created.
	 */
	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_me_coin1, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		setTitle(v, COIN_TITLE, true);
		coinNumberView = (TextView) v.findViewById(R.id.coin_number);
		// The balance is shown as the stored string without parsing, so any non-empty value
		// appears as is.
		if(CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().my_bean)){
			coinNumberView.setText(MelvitiaApp.getInstance().getUserModel().my_bean);
		}else{
			coinNumberView.setText("0");
		}
		RelativeLayout bExchange = (RelativeLayout) v.findViewById(R.id.bt_exchange);
		// Besides this fragment, the exchange listener also receives the clicked layout itself.
		bExchange.setOnClickListener(new MyCoinsExchangeClickListener(this, bExchange));
		webView = (WebView) v.findViewById(R.id.my_coin_web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// The address is REQUEST_URL followed directly by COIN_PATH, with no separator added here.
		webView.loadUrl(ConstData.REQUEST_URL + COIN_PATH);
		TextView reCode = (TextView) v.findViewById(R.id.tx_recode);
		reCode.setOnClickListener(new MyCoinsWithdrawClickListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attached activity is kept, and the cast fails unless the host is a
		// MelvitiaFragmentActivity.
		if (null == this.activity) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the balance on every resume so changes made on other screens show up; an
		// empty or null balance shows "0", as in initViews.
		coinNumberView.setText(CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().my_bean) ? MelvitiaApp.getInstance().getUserModel().my_bean : "0");
	}
}
