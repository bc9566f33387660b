/*
 * Shows a refund form for one ordered product. initViews reads the order id, code, product id and
 * price from the arguments, shows the code and the price formatted with a ¥ prefix, and attaches a
 * RefundClickListener that checks the reason and submits it. The reply returns to
 * handleServiceMessage; on an update-success code it shows a toast and reports result 3 through
 * notifyResult.
 */
package com.melvitia.iBeauty.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.api.ApiResponseModel;
import com.melvitia.iBeauty.service.OrderService;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;

public class RefundFragment extends MelvitiaFragment implements ServiceCallback
{
	public static final String TITLE_REFUND = "申请退款";

	// UI elements
	private TextView submitButton;
	
	// data elements
	String orderProductId;
	/**
	 * RefundClickListener reads this field, along with orderProductId and reasonInput, when it
	 * submits the request.
	 */
	String orderId;
	private String orderCode;
	private String price;
	
	EditText reasonInput;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_refund, container, false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view)
	{
		// The arguments must carry the keys oid, oCode, opid and oPrice. With no bundle,
		// getArguments() returns null and this line throws.
		orderId = getArguments().getString("oid");
		orderCode = getArguments().getString("oCode");
		orderProductId = getArguments().getString("opid");
		price = getArguments().getString("oPrice");
		
		this.setTitle(view, TITLE_REFUND, true);
		
		((TextView)view.findViewById(R.id.refund_code)).setText(orderCode);
		((TextView)view.findViewById(R.id.refund_price)).setText("¥" + CommonUtil.mathPrice(price));
		
		reasonInput = (EditText)view.findViewById(R.id.refund_content);
		// The reason starts empty, so submitting without typing is rejected by the click listener.
		reasonInput.setText("");
		
		submitButton = (TextView)view.findViewById(R.id.refund_btn);
		submitButton.setOnClickListener(new RefundClickListener(this));
	}

	@Override
	public void handleServiceMessage(ServiceMessage serviceMessage)
	{
		if(serviceMessage == null || serviceMessage.content == null)
			return;
		
		// Only a refund reply with an update-success code is handled. Failures and other codes
		// produce no feedback on this screen.
		if(serviceMessage.what == OrderService.MSG_ORDER_REFUND)
		{
			ApiResponseModel rs = (ApiResponseModel)serviceMessage.content;
			if(rs.code.equals(ConstData.STATUS_SUCCESS_UPDATE))
			{
				showToast("提交成功,请等待审核");
				notifyResult(3, null);
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		// Keeps the first attached activity. The host must be a MelvitiaFragmentActivity.
		super.onAttach(activity);
		if(this.activity == null)
		{	
			this.activity = (MelvitiaFragmentActivity)activity;
		}
	}
}
