/*
 * Lets the user change their nickname. initViews fills the edit field from the app's user model.
 * handleAction checks the text and sends it through ConsumerApi.editConsumer, with this fragment
 * as the callback. handleServiceMessage then applies a successful reply. The name field carries
 * the sent value from handleAction to the reply, and on success that value is written to
 * AccountUtils and to the in-memory user model before notifyResult is called.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.model.api.ApiUserModel;
import com.melvitia.iBeauty.service.ConsumerApi;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.service.ServiceManager;
import com.melvitia.iBeauty.utils.AccountUtils;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchItem;

import java.util.HashMap;
import java.util.Map;

public class ModiNameFragment extends MelvitiaFragment implements ServiceCallback {
	public static final String NAME_TITLE = "修改昵称";
	private EditText nameEdit;
	private ConsumerApi userApi;
	// the nickname last sent, which the server stores
	private String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_modi_name, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		// userApi is set only here, so it stays null until the view has been created, and
		// handleAction relies on it.
		userApi = (ConsumerApi) ServiceManager.getInstance().getService(ServiceManager.SERVICE_CONSUMER);
		TouchItem txtItem = new TouchItem();
		// The confirm item uses CMD_ME_INFO_MODI_NAME, the action that handleAction answers by
		// sending the nickname.
		txtItem.actionId = CommandNum.CMD_ME_INFO_MODI_NAME;
		setTitleBar(v, NAME_TITLE, true, true, txtItem, "确定");
		nameEdit = (EditText) v.findViewById(R.id.modi_name_edit);
		// The field is prefilled only when the stored nickname has length; otherwise it keeps
		// whatever the layout gives it.
		if(CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().nickname)){
			nameEdit.setText(MelvitiaApp.getInstance().getUserModel().nickname);
		}
		ImageView clearView = (ImageView) v.findViewById(R.id.modi_name_clear);
		TouchItem clear = new TouchItem();
		// The clear icon is registered with CMD_ME_INFO_MODI_CLEAR, which handleAction answers by
		// emptying the field.
		clear.actionId = CommandNum.CMD_ME_INFO_MODI_CLEAR;
		clear.view = clearView;
		registerItem(clear);
	}

	@Override
	public void handleAction(int actionId) {
		super.handleAction(actionId);
		if (actionId == CommandNum.CMD_ME_INFO_MODI_NAME) {
			// Empty text shows a toast and sends nothing, so name keeps the value from the last
			// send.
			if (nameEdit.getText() != null && CommonUtil.hasLength(nameEdit.getText().toString())) {
				name = nameEdit.getText().toString();
				Map<String, String> params = new HashMap<String, String>();
				params.put("nickname", name);
				userApi.editConsumer(this, params);
			} else {
				showToast("昵称不能为空");
			}
		} else if (actionId == CommandNum.CMD_ME_INFO_MODI_CLEAR) {
			nameEdit.setText("");
		}
	}

	@Override
	public void handleServiceMessage(ServiceMessage msg) {
		// The progress dialog is dismissed first, so it closes even when the message or its
		// content is null and nothing else happens.
		dismissProgress();
		if (null != msg && null != msg.content) {
			ApiUserModel result = (ApiUserModel) msg.content;
			// Token status is checked on every reply before the success test; any code other than
			// STATUS_SUCCESS_UPDATE leaves the local nickname unchanged.
			handleTokenStatus(result.code);
			if (result.code.equals(ConstData.STATUS_SUCCESS_UPDATE)) {
				// The nickname that was sent is stored locally and returned, not the field, which
				// may have been edited while the request was pending.
				AccountUtils.setUserNick(activity, name);
				MelvitiaApp.getInstance().getUserModel().nickname = name;
				// result code 1: nickname updated
				notifyResult(1, name);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the first host activity if one is already set; the cast requires the host to be a
		// MelvitiaFragmentActivity.
		if (null == this.activity) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}
}
