package com.melvitia.iBeauty.me;

import android.util.Log;

import org.json.JSONObject;

class MyInfoQiniuListener implements com.qiniu.android.b.n {

    private final MyInfoFragment fragment;

    MyInfoQiniuListener(MyInfoFragment fragment) {this.fragment = fragment;}

    /**
     * Only logs the response info. Nothing is applied to the fragment here.
     */
    @Override
    public void a(String s, com.qiniu.android.http.o responseInfo, JSONObject jsonObject) {
        Log.e("qiniu response==>>>", responseInfo.toString());
    }
}
