/*
 * Collects a password change from three fields and checks it locally; nothing is sent from here.
 * The new password is passed on through notifyResult only after every check passes. The checks run
 * in a fixed order: all fields filled, new differs from old, new matches the repeat. The first
 * check that fails picks the toast.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchItem;

public class ModiPwdFragment extends MelvitiaFragment {
	public static final String PWD_TITLE = "修改密码";
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText newPwdAgainEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_modi_pwd, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		TouchItem txtItem = new TouchItem();
		// The confirm item uses CMD_ME_INFO_MODI_PWD, the only action that handleAction checks.
		txtItem.actionId = CommandNum.CMD_ME_INFO_MODI_PWD;
		setTitleBar(v, PWD_TITLE, true, true, txtItem, "确定");
		oldPwdEdit = (EditText) v.findViewById(R.id.modi_old_pwd_edit);
		newPwdEdit = (EditText) v.findViewById(R.id.modi_new_pwd_edit);
		newPwdAgainEdit = (EditText) v.findViewById(R.id.modi_new_pwd_again);
	}

	@Override
	public void handleAction(int actionId) {
		super.handleAction(actionId);
		if (actionId == CommandNum.CMD_ME_INFO_MODI_PWD) {
			// Any empty field stops the checks here, before either comparison is made.
			if (oldPwdEdit.getText() != null
					&& CommonUtil.hasLength(oldPwdEdit.getText().toString())
					&& newPwdEdit.getText() != null
					&& CommonUtil.hasLength(newPwdEdit.getText().toString())
					&& newPwdAgainEdit.getText() != null
					&& CommonUtil.hasLength(newPwdAgainEdit.getText()
							.toString())) {
				// With old "abc", new "abc" and repeat "abc", every field is filled, so this test
				// fails and the same-password toast shows. With old "abc", new "xyz" and repeat
				// "xy", it passes here and fails the match below.
				if (!oldPwdEdit
						.getText()
						.toString()
						.equals(newPwdEdit.getText()
								.toString())) {
					// The comparison is exact and case-sensitive, so "Xyz" and "xyz" count as a
					// mismatch.
					if (newPwdEdit
							.getText()
							.toString()
							.equals(newPwdAgainEdit
									.getText()
									.toString())) {
						// result code 2: password updated
						notifyResult(2,newPwdEdit.getText().toString());
					} else {
						showToast("两次新密码输入不一致");
					}
				} else {
					showToast("新旧密码不能相同");
				}
			} else {
				showToast("请将信息填写完整");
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
