// Stand-in for the Baidu Map SDK's MapView: a plain view (no tiles are drawn) that owns a BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout
{
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context)
    {
        super(context);
        setBackgroundColor(0xFFE9E5DC);
    }

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundColor(0xFFE9E5DC);
    }

    public BaiduMap getMap()
    {
        return map;
    }

    public void onResume()
    {
    }

    public void onPause()
    {
    }

    public void onDestroy()
    {
    }
}
