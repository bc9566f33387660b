/*
 * Volley success listener that turns a ResponseModel reply into a ServiceMessage for a
 * ServiceCallback. Both are set only through getSimpleListener, and that one message object is
 * filled in again for each reply.
 */
package com.melvitia.iBeauty.utils.io.imp;

import com.android.volley.Response;
import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.service.ServiceCallback;
import com.melvitia.iBeauty.utils.alipay.ServiceMessage;

public class ResponseListener<T extends ResponseModel> implements Response.Listener<T> {
    private ServiceCallback mCallBack;
    private ServiceMessage mMessage;

    @Override
    public void onResponse(T response) {
        // Success (state 1) requires retStatus to equal "1". Anything else, including a null
        // reply, gives state 0.
        if (response != null && "1".equals(response.retStatus)) {
            mMessage.state = 1;
        } else {
            mMessage.state = 0;
        }
        mMessage.content = response;
        mCallBack.handleServiceMessage(mMessage);
    }

    /**
     * 构造简单的回调
     * 
     * @param msg
     *            ServiceMessage
     * @param serviceCallback
     *            ServiceCallback
     */
    public static <E extends ResponseModel> ResponseListener<E> getSimpleListener(ServiceMessage msg, ServiceCallback serviceCallback){
        ResponseListener<E> listener = new ResponseListener<E>();
        listener.mMessage = msg;
        listener.mCallBack = serviceCallback;
        return listener;
    }
}
