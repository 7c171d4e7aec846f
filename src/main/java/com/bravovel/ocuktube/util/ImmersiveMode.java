package com.bravovel.ocuktube.util;

import android.app.Activity;
import android.view.View;

/**
 * Hides the status and navigation bars while the player is in full screen, and brings them back.
 */
public class ImmersiveMode {

    /**
     * Sticky immersive lets a swipe show the bars briefly before they hide again.
     */
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final Activity activity;

    public ImmersiveMode(Activity activity) {
        this.activity = activity;
    }

    public void hideBars() {
        View decor = activity.getWindow().getDecorView();
        // ORs into the current flags so that any others set on the decor view stay.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDDEN);
    }

    public void showBars() {
        View decor = activity.getWindow().getDecorView();
        // Clears only these three flags and leaves the rest as they are.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDDEN);
    }
}
