/*
 * Receives a typed result value, as sent by MelvitiaFragment.notifyResult.
 */
package com.melvitia.iBeauty.view.callback;

public interface ValueCallback {
    public void onValue(int type, Object value);
}
