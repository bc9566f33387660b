// Stand-in for the Umeng share SDK's WBShareCallBackActivity: the activity Weibo returns to after a
// share; there is no Weibo here, so it is a plain Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity
{
}
