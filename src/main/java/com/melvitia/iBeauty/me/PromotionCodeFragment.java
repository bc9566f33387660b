/*
 * Lets the user type a promotion code and submit it through the button's listener, which is given
 * this fragment. The reply comes back through handleServiceMessage, which unlocks the button and
 * shows either a success toast or the server's message. On success it reports result 1 through
 * notifyResult.
 */
package com.melvitia.iBeauty.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.api.ApiCouponListModel;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;

/**
 * 优惠码输入界面
 * 
 */
public class PromotionCodeFragment extends MelvitiaFragment implements ServiceCallback{

	public static final String TITLE = "输入优惠码";

	ConsumerApi requester;
	
	String inputCode;

	private View rootView;

	EditText codeInput;
	Button submitButton;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fetched before the view is inflated, so the requester exists before any click can reach
		// the submit listener.
		requester = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
		rootView = inflater.inflate(R.layout.fragment_input_code, container, false);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View view) {
		setTitle(view, TITLE, true);
		codeInput = (EditText) view.findViewById(R.id.et_input_code);
		submitButton = (Button) view.findViewById(R.id.bt_submit);
		submitButton.setOnClickListener(new PromotionSubmitListener(this));
	}
	

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		dismissProgress();
		// Re-enabled on every reply, including a null one, so the code can be sent again after a
		// failure.
		submitButton.setClickable(true);
		if (msg != null && msg.content != null) {
			if(msg.what== ConsumerApi.MSG_COUPON_INVITE){
				ApiCouponListModel result = (ApiCouponListModel) msg.content;
				// The token status is checked for every coupon reply, before success is tested.
				handleTokenStatus(result.code);
				if (result.code.equals(ConstData.STATUS_SUCCESS_ACCESS)) {
					showToast("兑换成功");
					// Only a successful exchange passes 1 back to the caller, and no data is sent
					// with it.
					notifyResult(1, null);
				}else {
					showToast(result.msg);
				}
			}
		}
	}
}
