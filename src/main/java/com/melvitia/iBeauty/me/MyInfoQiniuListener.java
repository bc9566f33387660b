/*
 * Upload completion callback for Qiniu storage that only logs the response info at error level;
 * the key and JSON body are not read, and the fragment is not touched.
 */
package com.melvitia.iBeauty.me;

import android.util.Log;

import org.json.JSONObject;

class MyInfoQiniuListener implements com.qiniu.android.storage.UpCompletionHandler {

    private final MyInfoFragment fragment;

    MyInfoQiniuListener(MyInfoFragment fragment) {this.fragment = fragment;}

    @Override
    public void complete(String s, com.qiniu.android.http.ResponseInfo responseInfo, JSONObject jsonObject) {
        Log.e("qiniu response==>>>", responseInfo.toString());
    }
}
