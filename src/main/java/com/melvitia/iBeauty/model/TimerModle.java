/*
 * Holds two Android TextView references, time and status, as one object.
 */
package com.melvitia.iBeauty.model;

import android.widget.TextView;

public class TimerModle {
    public  TextView    time;

    public  TextView    status;
}
