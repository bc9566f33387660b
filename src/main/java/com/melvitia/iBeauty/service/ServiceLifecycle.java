/*
 * Lifecycle contract for services: initialize receives a Handler, and onDestroyService runs at
 * teardown.
 */
package com.melvitia.iBeauty.service;

import android.os.Handler;

public interface ServiceLifecycle {

    public void initialize(Handler handler);

    public void onDestroyService();
}
