/*
 * Lets the user enter a new mobile number and returns it through notifyResult when the title bar's
 * confirm item is pressed. initViews registers two touch items, confirm and clear, whose action
 * ids arrive in handleAction.
 */
package com.melvitia.iBeauty.salon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.view.BNEditText;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchItem;

public class ModiMobileFragment extends MelvitiaFragment{
	
	public static final String modifyMobileTitle = "修改手机号";
	private BNEditText mobileEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modi_mobile, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		TouchItem item = new TouchItem();
		item.actionId = CommandNum.CMD_ME_INFO_ORDER_MOBILE_OVER;
		// The confirm item's action id is the one handleAction checks before validating.
		setTitleBar(view, modifyMobileTitle, true, true, item, "确定");
		mobileEdit = (BNEditText) view.findViewById(R.id.modi_mobile_edit);
		mobileEdit.setName("手机号");
		// The type sets the validation that validate() applies.
		mobileEdit.setType(BNEditText.TYPE_VALIDATED);
		ImageView closeView = (ImageView) view.findViewById(R.id.modi_mobile_clear);
		TouchItem closeItem = new TouchItem();
		closeItem.actionId = CommandNum.CMD_ME_INFO_MODI_CLEAR;
		closeItem.view = closeView;
		registerItem(closeItem);
	}

	@Override
	public void handleAction(int actionId) {
		// super runs first for every action id; only the two ids registered in initViews are
		// handled here.
		super.handleAction(actionId);
		if (actionId == CommandNum.CMD_ME_INFO_ORDER_MOBILE_OVER) {
			if (mobileEdit.validate()) {
				// Only a number that passes validate is sent, under result code 4; otherwise the
				// text stays in the field for correction.
				notifyResult(4, mobileEdit.getText().toString());
			} else {
				showToast("请输入正确的手机号");
			}
		} else if (actionId == CommandNum.CMD_ME_INFO_MODI_CLEAR) {
			mobileEdit.setText("");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attached activity is kept; a later attach does not replace it.
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}
}
