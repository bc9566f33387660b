/*
 * Callback pair: onAction receives an action id, and onCheck answers a check id.
 */
package com.melvitia.iBeauty.view.callback;

public interface IntActionCallback {

    void onAction(int actionId);
    
    public boolean onCheck(int checkId);
}
