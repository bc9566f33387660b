// Stand-in for the Umeng share SDK's ShareAction: there is no platform app here, so share() reports
// success (onResult) to its callback on the main looper; open() shows a plain dialog listing the
// display list, and tapping an entry tells the share-board listener (or, without one, shares to that
// platform with the matching listener of the listener list).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction
{
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener[] listenerList = new UMShareListener[0];
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity)
    {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform)
    {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback)
    {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text)
    {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title)
    {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl)
    {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media)
    {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList)
    {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listenerList)
    {
        this.listenerList = listenerList;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener)
    {
        this.boardListener = boardListener;
        return this;
    }

    public void share()
    {
        final SHARE_MEDIA sharedTo = platform;
        final UMShareListener listener = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onResult(sharedTo);
                }
            }
        });
    }

    public void open()
    {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++)
        {
            names[i] = displayList[i].toSnsPlatform().mShowWord;
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                SnsPlatform entry = displayList[which].toSnsPlatform();
                if (boardListener != null)
                {
                    boardListener.onclick(entry, entry.mPlatform);
                } else
                {
                    setPlatform(entry.mPlatform);
                    setCallback(which < listenerList.length ? listenerList[which] : null);
                    share();
                }
            }
        }).show();
    }
}
