/*
 * Volley request that is also an IODriver. write fills its POST body from a container and adds the
 * stored session cookie. Once the request is queued, the reply is parsed by the response container
 * and handed to the listener. Each reply's Set-Cookie header is saved as the session id, which
 * later write calls send back as Cookie.
 */
package com.melvitia.iBeauty.utils.io.imp;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.melvitia.iBeauty.utils.NetUtils;
import com.melvitia.iBeauty.utils.io.IDataContainer;
import com.melvitia.iBeauty.utils.io.IODriver;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class HttpVolley<E> extends Request<E> implements IODriver {
    private static String TAG = HttpVolley.class.getSimpleName();
    private static int SOCKET_TIMEOUT = 10000;
    private Map<String, String> mHeader;
    private byte[] mRequestBody;
    private IDataContainer<E> mResponseContainer;
    private final Response.Listener<E> mListener;

    public HttpVolley(int method, String url,IDataContainer<E> container, Response.Listener<E> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mResponseContainer = container;
        // Starts as a mutable empty map because write adds Cookie through getHeaders, so a map
        // given to setHeader must also accept put.
        mHeader = new HashMap<String, String>();
    }
    
    @Override
    protected void deliverResponse(E response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<E> parseNetworkResponse(NetworkResponse response) {
        // Runs for every reply. When the header is absent, null is what gets passed on.
        NetUtils.setSessionId(response.headers.get("Set-Cookie"));
        // The response container turns the raw bytes into E, and the cache entry is derived from
        // the response headers.
        return Response.success(mResponseContainer.parse(response.data, "utf-8"),HttpHeaderParser.parseCacheHeaders(response));
    }
    
    @Override
    public byte[] getBody() {
        return mRequestBody;
    }
    
    public void setRequestBody(byte[] reqBody) {
        mRequestBody = reqBody;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeader;
    }

    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    public void setRequestBody(String reqBodyStr) {
        try {
            mRequestBody = reqBodyStr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void write(IDataContainer<T> container) {
        // Only POST gets a body. For other methods, or a null container, any body set earlier
        // stays.
        if(getMethod() == Request.Method.POST && container !=  null){
            setRequestBody(container.build());
        }
        if (null != NetUtils.getSessionId() && "" != NetUtils.getSessionId()) {
            try {
                getHeaders().put("Cookie", NetUtils.getSessionId());
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public <T> T read(IDataContainer<T> container) {
        return null;
    }
}
