package com.bravovel.ocuktube;

import com.google.android.gms.ads.o;
import com.onesignal.u1;

import d.p.b;

public class MyApplication extends b {

    /**
     * Shared cooldown flag: cleared when an interstitial shows and set again six minutes after it
     * closes.
     */
    public static boolean interstitialReady = true;

    @Override
    public void onCreate() {
        super.onCreate();
        //Admob SDK initialization
        o.a(this, initializationStatus -> {
        });

        //OneSignal notification initialing
        u1.p oneSignalMod = u1.o1(this);
        // Notifications are shown even while the app is in the foreground.
        oneSignalMod.a(u1.b0.Notification);
        oneSignalMod.c(true);
        oneSignalMod.b();
    }

}
