/*
 * Sends a MultiMediaContainer's map as POST form parameters through an AsyncHttpClient, and the
 * reply goes to the handler given at construction. Context, URL and handler are fixed per
 * instance, so one object targets one endpoint. read returns nothing, so replies reach the caller
 * only through the handler's callbacks.
 */
package com.melvitia.iBeauty.utils.io.imp;

import android.content.Context;

import com.melvitia.iBeauty.utils.LogUtils;
import com.melvitia.iBeauty.utils.io.IDataContainer;
import com.melvitia.iBeauty.utils.io.IODriver;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpAsync implements IODriver {
    private static String TAG = HttpAsync.class.getSimpleName();
    private Context mContext;
    private String mURL;
    private ResponseHandlerInterface mHandler;

    /**
     * Overrides newAsyncHttpRequest only to delegate to the parent, so requests are built as the
     * library builds them.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                Context context) {
            return super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler,
                    context);
        }
    };

    public HttpAsync(Context cxt, String url, ResponseHandlerInterface handler) {
        mContext = cxt;
        mURL = url;
        mHandler = handler;
        // Up to 3 retries and a 5000 ms timeout apply to every request this client sends.
        asyncHttpClient.setMaxRetriesAndTimeout(3, 5000);
    }

    @Override
    public <T> void write(IDataContainer<T> container) {
        asyncHttpClient.setURLEncodingEnabled(true);
        // Any other container type is ignored: no request is made and the handler is never called.
        if (container instanceof MultiMediaContainer) {
            HashMap<String, Object> data = ((MultiMediaContainer) container)
                    .getData();
            RequestParams params = new RequestParams();
            params.setContentEncoding(HTTP.UTF_8);
            Iterator<Map.Entry<String, Object>> iter = data.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                // Only File and String values become parameters, and entries of other types,
                // including null, are dropped. A File is attached as application/octet-stream. A
                // missing file is logged and skipped, and the remaining entries are still posted.
                if (val instanceof File) {
                    try {
                        params.put(key, (File) val, "application/octet-stream");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        LogUtils.LOGI(TAG, key + ":::" + "FileNotFoundException...");
                    }
                } else if (val instanceof String) {
                    params.put(key, (String) val);
                }

            }
            asyncHttpClient.post(mContext, mURL, params, mHandler);
        }

    }

    @Override
    public <T> T read(IDataContainer<T> container) {
        return null;
    }

}
