package com.bravovel.ocuktube.util;

import android.content.Context;

/**
 * The gap between two interstitials that the ad screens keep.
 */
public class AdTimeConfig {

    /**
     * Always six minutes, 360000 ms, whatever the context.
     */
    public static long fetchAdTime(Context context) {
        return 6 * 60 * 1000L;
    }
}
