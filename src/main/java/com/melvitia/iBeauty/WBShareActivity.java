/*
 * Weibo share callback activity; all behavior comes from WBShareCallBackActivity.
 */
package com.melvitia.iBeauty;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{

}
