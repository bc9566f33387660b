package com.melvitia.iBeauty.order;

import android.util.Log;

import com.qiniu.android.b.n;
import com.qiniu.android.http.o;

import org.json.JSONObject;

/**
 * Completion callback for an upload: shows a toast when responseInfo.c() is true and logs the
 * response otherwise.
 */
class UploadCompleteListener implements n
{
	final EvaluateFragment fragment;
	
	UploadCompleteListener(EvaluateFragment evaluatefragment)
	{
		this.fragment = evaluatefragment;
	}
	
	@Override
	public void a(String s, o responseInfo, JSONObject jsonobject)
	{
		if(responseInfo.c())
			fragment.showToast("\u4E0A\u4F20\u6210\u529F");
		else
			Log.e("ResponseInfo==>>>", responseInfo.toString());
	}
}
