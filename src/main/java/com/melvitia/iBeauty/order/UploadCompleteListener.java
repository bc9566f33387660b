package com.melvitia.iBeauty.order;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * Completion callback for an upload: shows a toast when responseInfo.isOK() is true and logs the
 * response otherwise.
 */
class UploadCompleteListener implements UpCompletionHandler
{
	final EvaluateFragment fragment;
	
	UploadCompleteListener(EvaluateFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void complete(String key, ResponseInfo responseInfo, JSONObject response)
	{
		if(responseInfo.isOK())
			fragment.showToast("\u4E0A\u4F20\u6210\u529F");
		else
			Log.e("ResponseInfo==>>>", responseInfo.toString());
	}
}
