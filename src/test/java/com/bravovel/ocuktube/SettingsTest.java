/*
 * Tests SettingsActivity opened from Home: its lock, the filters, time limit and entry password it
 * saves on back, saving and deleting the lock password, the buttons to the language and series
 * screens, the promo button, and the purchase that turns ads off. The home field keeps the Home
 * that settings() opened, so a test can resume it or open its watch screen later.
 */
package com.bravovel.ocuktube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bravovel.ocuktube.activity.ChooseLangActivity;
import com.bravovel.ocuktube.activity.HomeActivity;
import com.bravovel.ocuktube.activity.PreventActivity;
import com.bravovel.ocuktube.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    private HomeActivity home;

    /**
     * idle runs whatever the screen posted to the main looper before the test reads it.
     */
    private SettingsActivity settings() throws Exception {
        home = home();
        click(home, R.id.settings);
        SettingsActivity settings = follow();
        idle();
        return settings;
    }

    @Test
    public void unlockedSettingsSaveTheFiltersTimeLimitAndEntryPasswordOnBack() throws Exception {
        SettingsActivity settings = settings();
        assertTrue(locked(settings));
        enter(settings, answer(settings));
        assertFalse(locked(settings));
        // Each click flips one box from its default; filtreen is not among them, so group1value
        // stays 1.
        for (int box : new int[] {R.id.filtreoo, R.id.filtreen, R.id.isdinishow, R.id.suresiniri, R.id.giristesifre}) {
            click(settings, box);
        }
        // Unchecking isdinishow hides isdiniMainshow.
        assertFalse(settings.findViewById(R.id.isdiniMainshow).isShown());
        ((EditText) settings.findViewById(R.id.suresiniriet)).setText("30");
        // Once unlocked, back saves the choices and finishes the screen.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(0, prefs().getInt("group0value", 1));
        assertEquals(1, prefs().getInt("group1value", 0));
        assertEquals(0, prefs().getInt("group2value", 1));
        assertEquals(0, prefs().getInt("isdinishow", 1));
        assertEquals(30, prefs().getInt("kalandakika", -1));
        assertTrue(prefs().getBoolean("giristesifre", false));
        // Home picks up the saved values on resume.
        controller(home).pause().resume();
        assertEquals(0, AppState.group0Filter);
        assertEquals(30, AppState.remainingMinutes);
    }

    @Test
    public void aSavedPasswordLocksSettingsUntilGivenAndCanBeDeleted() throws Exception {
        SettingsActivity settings = settings();
        enter(settings, answer(settings));
        ((EditText) settings.findViewById(R.id.newsifre)).setText("4321");
        // sifrekaydet stores the typed password, so later locks ask for it instead of a
        // multiplication.
        click(settings, R.id.sifrekaydet);
        assertEquals("4321", prefs().getString("password_ctapp", ""));
        assertEquals(app.getString(R.string.savedpassword), ShadowToast.getTextOfLatestToast());

        // A new Home and Settings, now locked by the saved password.
        settings = settings();
        assertFalse(settings.findViewById(R.id.carpmasoru).isShown());
        unlock(settings, "1111", "4321");
        // sifresil stores an empty string, which brings the multiplication back.
        click(settings, R.id.sifresil);
        assertEquals("", prefs().getString("password_ctapp", null));
        assertEquals(app.getString(R.string.deletedpassword), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpenTheLanguageAndSeriesScreensAndShowThePromoByRemoteConfig() throws Exception {
        SettingsActivity settings = settings();
        // buybuttonOld is shown under the remote config this test runs with.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.buybuttonOld).getVisibility());
        click(settings, R.id.chooselang);
        assertEquals(ChooseLangActivity.class.getName(), nextStartedName());
        // languageChosen is already true once the click has started the language screen.
        assertTrue(AppState.languageChosen);
        click(settings, R.id.select_cizgifilm_engelleme);
        assertEquals(PreventActivity.class.getName(), nextStartedName());
    }

    @Test
    public void theStoreAnswersUnpaidAndAReportedPurchaseTurnsTheWatchScreensAdsOff() throws Exception {
        SettingsActivity settings = settings();
        click(settings, R.id.buybutton);
        // The store answers with its unavailable message, so neither buy button changes reklamsiz.
        assertEquals("Billing service unavailable.", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.buybuttonOld);
        assertEquals("Billing service unavailable.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("reklamsiz", false));
        settings.onBackPressed();
        // Back does not finish the screen here, where it was never unlocked.
        assertFalse(settings.isFinishing());

        // Reporting the purchase directly saves reklamsiz as true and shows the success toast.
        settings.onProductPurchased("com.bravovel.ocuktube.reklamsiz", new TransactionDetails());
        assertTrue(prefs().getBoolean("reklamsiz", false));
        assertEquals(app.getString(R.string.succesfullbuy), ShadowToast.getTextOfLatestToast());
        click(home, R.id.watch);
        Izleme_Ekrani watch = follow();
        tap(watch, 0);
        // Ad free: tapping an episode leaves the ready interstitial unused and sets its video id.
        assertTrue(MyApplication.interstitialReady);
        assertEquals("trVideo0007", AppState.currentVideoId);
    }

    @Test
    public void aProductTheStoreReportsOwnedMarksTheAppAdFree() throws Exception {
        // Listed as owned before settings open, so the screen marks the app ad free and relabels
        // the buy button.
        BillingProcessor.OWNED.add("com.bravovel.ocuktube.reklamsiz");
        SettingsActivity settings = settings();
        assertTrue(prefs().getBoolean("reklamsiz", false));
        assertEquals(app.getString(R.string.zatenalindi), text(settings, R.id.buybutton));
    }
}
