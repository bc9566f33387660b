/*
 * Volley error listener that logs the failure, including the raw error body when the server sent
 * one. It then reports a ServiceMessage with state -1 and the error's message as ErrorReason. The
 * message and callback are set only through getErrorListener.
 */
package com.melvitia.iBeauty.utils.io.imp;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.utils.LogUtils;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;

/**
 * HttpVolley异常
 */
public class ResponseListenerE implements Response.ErrorListener {
    private ServiceCallback mCallBack;
    private ServiceMessage mMessage;
    
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("LOGIN - ERROR", error.getMessage(), error);
        
        // A body exists only when the error carries a network response, and it is decoded with the
        // platform default charset.
        if (error != null && error.networkResponse != null) {
        	byte[] htmlBodyBytes = error.networkResponse.data;
            Log.e("LOGIN-ERROR", new String(htmlBodyBytes), error);
            LogUtils.printLog(new String(htmlBodyBytes), error);
        }
        
        mMessage.state = -1;
        mMessage.ErrorReason = error.getMessage();
        mCallBack.handleServiceMessage(mMessage);
    }
    
    public static ResponseListenerE getErrorListener(ServiceMessage msg, ServiceCallback serviceCallback){
        ResponseListenerE l = new ResponseListenerE();
        l.mMessage = msg;
        l.mCallBack = serviceCallback;
        return l;
    }
}
