package com.va.glowdrawweapon.Share;

import android.content.res.Resources;

/**
 * Screen size in pixels, for sizing list rows without a Context.
 */
public class DisplayMetricsHandler {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
