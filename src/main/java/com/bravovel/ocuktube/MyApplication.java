/*
 * Initializes the AdMob SDK and OneSignal notifications when the process starts, and holds the
 * app-wide flag that gates interstitial ads.
 */
package com.bravovel.ocuktube;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {

    /**
     * Starts true so the first eligible tap can show an ad. The player screen clears it on show
     * and sets it after the gap.
     */
    public static boolean interstitialReady = true;

    @Override
    public void onCreate() {
        super.onCreate();
        //Admob SDK initialization
        MobileAds.initialize(this, initializationStatus -> {
        });

        //OneSignal notification initialing
        OneSignal.Builder oneSignalMod = OneSignal.startInit(this);
        oneSignalMod.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        oneSignalMod.unsubscribeWhenNotificationsAreDisabled(true);
        oneSignalMod.init();
    }

}
