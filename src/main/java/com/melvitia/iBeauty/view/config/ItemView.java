/*
 * Contract for a list entry that builds its own row through createView, refills a recycled row
 * through updateView, and receives pause and resume callbacks.
 */
package com.melvitia.iBeauty.view.config;

import android.view.LayoutInflater;
import android.view.View;

public interface ItemView {

    View createView();

    View updateView(View view);

    /**
     * 用布局填充视图
     * @param inflater
     * @return
     */
    View inflateView(LayoutInflater inflater);

    /**
     * 视图恢复时回调事件
     */
    void onResume();

    void onPause();
    
    void resume();

}
