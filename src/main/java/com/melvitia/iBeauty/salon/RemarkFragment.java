/*
 * Edits a free-text order remark and returns it through notifyResult under result code 3 when the
 * title bar's confirm item is pressed.
 */
package com.melvitia.iBeauty.salon;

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

public class RemarkFragment extends MelvitiaFragment {
	
	public static final String remarkTitle = "备注";
	private EditText remarkEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_remark, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		TouchItem item = new TouchItem();
		item.actionId = CommandNum.CMD_SALON_ORDER_REMARK_OVER;
		setTitleBar(view, remarkTitle, true, true, item, "确定");
		remarkEdit = (EditText) view.findViewById(R.id.remark_content);
		// The placeholder string compared here is not copied into the field, so in that case the
		// user starts with an empty field.
		if (!"请填写".equals(getArguments().getString("remark"))) {
			remarkEdit.setText(getArguments().getString("remark"));
		}
	}

	@Override
	public void handleAction(int actionId) {
		super.handleAction(actionId);
		if (actionId == CommandNum.CMD_SALON_ORDER_REMARK_OVER) {
			// Both branches send result code 3; text that fails hasLength is sent as an empty
			// string.
			if (CommonUtil.hasLength(remarkEdit.getText().toString())) {
				notifyResult(3, remarkEdit.getText().toString());
			} else {
				notifyResult(3, "");
			}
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
