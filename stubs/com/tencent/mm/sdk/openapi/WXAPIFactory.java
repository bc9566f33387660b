// Stand-in for the WeChat SDK's WXAPIFactory: no WeChat app exists here, so the IWXAPI it makes only
// records the last request sent (a test reads it with getLastRequest()) and reports it sent. Nothing
// is ever paid this way.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory
{
    private static volatile BaseReq lastRequest;

    public static IWXAPI createWXAPI(Context context, String appId)
    {
        return new IWXAPI()
        {
            @Override
            public boolean registerApp(String appId)
            {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq request)
            {
                lastRequest = request;
                return true;
            }
        };
    }

    public static BaseReq getLastRequest()
    {
        return lastRequest;
    }
}
