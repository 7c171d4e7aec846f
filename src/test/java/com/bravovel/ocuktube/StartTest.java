package com.bravovel.ocuktube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.bravovel.ocuktube.activity.ChooseLangActivity;
import com.bravovel.ocuktube.activity.HomeActivity;
import com.bravovel.ocuktube.activity.MainActivity;
import com.bravovel.ocuktube.database.WatchedEpisodeDao;
import com.bravovel.ocuktube.model.Episode;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import host.AppHost;

public class StartTest extends AppTestBase {

    /**
     * The server address from resources; every expected baseUrl is this plus "/v3/" and, except
     * for Turkish, a language folder.
     */
    private final String ip = app.getString(R.string.ip_adress);

    @Test
    public void aFirstRunOutsideTurkishStartsTheSdksAndAsksForTheLanguage() {
        MainActivity main = start(MainActivity.class);
        assertTrue(app instanceof MyApplication);
        assertTrue(MobileAds.initialized);
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.initialized.displayOption);
        assertTrue(OneSignal.initialized.unsubscribeWhenDisabled);
        assertEquals(ChooseLangActivity.class.getName(), nextStartedName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTurkishFirstRunClearsTheWatchedTableLoadsTheDataAndOpensHome() throws Exception {
        // The default locale is process-wide, so it is restored in finally or later tests would
        // run in Turkish.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            WatchedEpisodeDao dao = new WatchedEpisodeDao(app);
            dao.open();
            dao.markWatched(new Episode(101));
            start(MainActivity.class);
            // Loading runs off the main thread, so the test polls. Peeking leaves the intent
            // queued for nextStartedName.
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(HomeActivity.class.getName(), nextStartedName());
            assertEquals(ip + "/v3/", AppState.baseUrl);
            assertTrue(AppState.seriesListJson.contains("\"name\":\"Uzay Kaşifleri\""));
            assertEquals(7, new JSONObject(AppState.videoListJson).getJSONArray("latestepisode").length());
            assertEquals(7, new JSONObject(AppState.parentEpisodesJson).getJSONArray("episode").length());
            assertTrue(watchedInDb().isEmpty());
            // The default of true makes this fail when the key is missing, so the flag must really
            // be written as false.
            assertFalse(prefs().getBoolean("yeniyuklendi", true));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aLaterStartUsesTheSavedLanguageAndAsksOnlyForTheOneEnabledGroup() throws Exception {
        // Language 2 leads to the "ru/" folder. Groups 0, 1, 2 and 5 and religious episodes are
        // switched off, and the assertions below expect the remaining two latest episodes both to
        // be in group 3.
        prefs().edit().putInt("lang", 2).putInt("group0value", 0).putInt("group1value", 0).putInt("group2value", 0)
                .putInt("isdinishow", 0).putInt("group5value", 0).commit();
        home();
        assertEquals(ip + "/v3/ru/", AppState.baseUrl);
        JSONArray latest = new JSONObject(AppState.videoListJson).getJSONArray("latestepisode");
        assertEquals(2, latest.length());
        for (int i = 0; i < latest.length(); i++) {
            assertEquals(3, latest.getJSONObject(i).getInt("groupp"));
            assertTrue(latest.getJSONObject(i).getString("name").contains("Серия"));
        }
    }

    @Test
    public void withoutTheServerTheEntryScreenSaysSoTriesAgainOnResumeAndClosesBehindHome() throws Exception {
        prefs().edit().putBoolean("yeniyuklendi", false).commit();
        // With the API stopped the first load fails. The restart in finally keeps the server up
        // for the other tests even if an assertion throws.
        AppHost.stopApi();
        MainActivity main;
        try {
            main = start(MainActivity.class);
            waitUntil(() -> app.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(nextStarted());
        } finally {
            api = AppHost.api();
        }
        // Resuming retries the load, now against the restarted server, which opens home.
        controller(main).pause().resume();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), nextStartedName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterStartsPostTheFirstThenTheSecondReminderThenSetTheReviewFlag() {
        prefs().edit().putBoolean("yeniyuklendi", false).commit();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        String[][] reminders = {
            {app.getString(R.string.noti1_title), app.getString(R.string.noti1_url)},
            {app.getString(R.string.noti2_title), app.getString(R.string.noti2_url)}};
        // Each pass is a fresh start. The reminder comes between 59 and 61 seconds: at 59 s the
        // first pass sees 0 notifications and the second sees 1, the earlier reminder. Both use id
        // 1, so the second replaces the first.
        for (String[] reminder : reminders) {
            start(MainActivity.class);
            idleFor(Duration.ofSeconds(59));
            assertEquals(reminders[0] == reminder ? 0 : 1, shadowOf(notifications).size());
            idleFor(Duration.ofSeconds(2));
            Notification shown = shadowOf(notifications).getNotification(1);
            assertEquals(reminder[0], shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(reminder[1], shadowOf(shown.contentIntent).getSavedIntent().getDataString());
        }
        // The review flag stays unset through two reminder starts and is set by the third start.
        assertFalse(prefs().getBoolean("inappreview", false));
        start(MainActivity.class);
        assertTrue(prefs().getBoolean("inappreview", false));
    }

    @Test
    public void choosingALanguageSavesItHidesReligionReportsItAndStartsAgain() throws Exception {
        int reported = api.count("statistics fr");
        ChooseLangActivity lang = start(ChooseLangActivity.class);
        click(lang, R.id.frll);
        assertEquals(3, prefs().getInt("lang", -1));
        // A non-Turkish pick switches religious content off.
        assertEquals(0, prefs().getInt("isdinishow", 1));
        assertFalse(prefs().getBoolean("yeniyuklendi", true));
        assertEquals(MainActivity.class.getName(), nextStartedName());
        assertTrue(lang.isFinishing());
        waitUntil(() -> api.count("statistics fr") == reported + 1);
    }

    @Test
    public void turkishKeepsTheReligiousSetting() {
        // Preset to 1 so the test can show that the Turkish row leaves it unchanged.
        prefs().edit().putInt("isdinishow", 1).commit();
        click(start(ChooseLangActivity.class), R.id.trll);
        assertEquals(0, prefs().getInt("lang", -1));
        assertEquals(1, prefs().getInt("isdinishow", 0));
    }

    @Test
    public void backOnTheLanguageScreenSendsTheAppAwayUnlessSettingsAskedForIt() {
        ChooseLangActivity lang = start(ChooseLangActivity.class);
        lang.onBackPressed();
        assertFalse(lang.isFinishing());
        // Back only finishes the screen once this static flag is set. Otherwise the screen stays
        // open.
        AppState.languageChosen = true;
        lang.onBackPressed();
        assertTrue(lang.isFinishing());
    }
}
