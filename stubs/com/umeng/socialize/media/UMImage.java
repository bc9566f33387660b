// Stand-in for the Umeng share SDK's UMImage: the image of a share, from a drawable id or a URL
// (kept, not loaded: nothing is sent anywhere).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage
{
    private final int resourceId;
    private final String url;

    public UMImage(Context context, int resourceId)
    {
        this.resourceId = resourceId;
        this.url = null;
    }

    public UMImage(Context context, String url)
    {
        this.resourceId = 0;
        this.url = url;
    }
}
