/*
 * Base for the Robolectric tests: before each test it takes the ApiServer from AppHost, prepares
 * providers and offline images, and resets the static AppState, interstitial flag and owned
 * billing products that would otherwise carry over between tests. Screens are started through
 * Robolectric controllers kept in a map, so a test can drive their lifecycle and every screen is
 * paused, stopped and destroyed afterwards. Helpers follow the intents the app starts, walk from
 * MainActivity to Home and on to other screens, run the main looper, and read or work the lock,
 * the episode list and the player. watchedInDb reads the watched table straight from the database
 * file.
 */
package com.bravovel.ocuktube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.bravovel.ocuktube.activity.HomeActivity;
import com.bravovel.ocuktube.activity.MainActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import host.AppHost;

/** Starts screens as Android would, against the API stand-in, and reads what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Maps each started screen to its controller, for controller() and for closeScreens.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    protected ApiServer api;

    @Before
    public void startHost() throws Exception {
        api = AppHost.api();
        AppHost.createProviders();
        AppHost.offlineImages();
        // AppState and the ad gap live in statics, which outlive a test
        AppState.currentVideoId = "";
        AppState.blockedSeries.clear();
        AppState.watchedVideoIds.clear();
        AppState.languageChosen = false;
        AppState.passwordRequired = false;
        AppState.timeFinished = false;
        AppState.remainingMinutes = -1;
        // Each test starts with an interstitial ready, so screens take the ad path unless the test
        // changes it.
        MyApplication.interstitialReady = true;
        BillingProcessor.OWNED.clear();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens.values()) {
            // Each step is tried on its own, so a RuntimeException from one, such as for a screen
            // the test already took past it, stops neither the remaining steps nor the other
            // screens.
            for (Runnable step : new Runnable[] {screen::pause, screen::stop, screen::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException alreadyThere) {
                    // the test took the screen past this step itself
                }
            }
        }
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, postCreate, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    protected ActivityController<?> controller(Activity screen) {
        return screens.get(screen);
    }

    protected Intent nextStarted() {
        // getNextStartedActivity consumes the intent, so each started screen is returned once and
        // a later call gets the next one or null.
        return shadowOf(app).getNextStartedActivity();
    }

    protected String nextStartedName() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Starts the screen that the app last opened. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow() throws ClassNotFoundException {
        Intent next = nextStarted();
        // The intent the app built is reused, so its extras reach the new screen.
        return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Starts the app after its first run and returns Home once MainActivity has loaded the data. */
    protected HomeActivity home() throws Exception {
        // commit rather than apply, so the value is written before MainActivity starts.
        prefs().edit().putBoolean("yeniyuklendi", false).commit();
        start(MainActivity.class);
        // peek rather than get, so follow() still finds the intent MainActivity started.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return follow();
    }

    /** Opens the screen behind one of Home's buttons. */
    protected <T extends Activity> T fromHome(int button) throws Exception {
        click(home(), button);
        return follow();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("IDvalue", Context.MODE_PRIVATE);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Lets the worker threads and the main looper run until done, for up to 10 s. */
    protected void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds with a 50 ms sleep give the 10 s limit; each round first drains the main
        // looper, so results posted from worker threads get run.
        for (int i = 0; i < 200; i++) {
            idle();
            try {
                if (done.getAsBoolean()) {
                    return;
                }
            } catch (NullPointerException notYet) {
                // nothing there yet
            }
            Thread.sleep(50);
        }
        // After the last round the condition is checked once more and must hold; a
        // NullPointerException here is not caught and fails the test.
        assertTrue(done.getAsBoolean());
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected boolean locked(Activity screen) {
        return screen.findViewById(R.id.sifrelayout).getVisibility() == View.VISIBLE;
    }

    /** Types into the lock and presses its button. */
    protected void enter(Activity screen, String answer) {
        ((EditText) screen.findViewById(R.id.sifreinput)).setText(answer);
        click(screen, R.id.sifrebutton);
    }

    /** A wrong answer keeps the lock and says so; the right one opens it. */
    protected void unlock(Activity screen, String wrong, String right) {
        enter(screen, wrong);
        assertTrue(locked(screen));
        assertEquals(app.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
        enter(screen, right);
        assertFalse(locked(screen));
    }

    /** The answer to the lock's question "a x b = ?". */
    protected String answer(Activity screen) {
        // Splitting "3 x 5 = ?" on " x " or " = " gives ["3", "5", "?"], so the answer is "15".
        String[] factors = text(screen, R.id.carpmasoru).split(" x | = ");
        return String.valueOf(Integer.parseInt(factors[0]) * Integer.parseInt(factors[1]));
    }

    /** The titles of the episode list lvItems. */
    protected List<String> titles(Activity screen) {
        ViewGroup items = screen.findViewById(R.id.lvItems);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) items.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return titles;
    }

    protected void tap(Activity screen, int episode) {
        ((ViewGroup) screen.findViewById(R.id.lvItems)).getChildAt(episode).performClick();
    }

    protected YouTubePlayer player(Activity screen) {
        // One-element array so the anonymous listener can hand the player out.
        YouTubePlayer[] player = new YouTubePlayer[1];
        ((YouTubePlayerView) screen.findViewById(R.id.youtube_player_view)).addYouTubePlayerListener(
                new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(YouTubePlayer youTubePlayer) {
                        player[0] = youTubePlayer;
                    }
                });
        // onReady has to be delivered while the looper idles here, or null is returned.
        idle();
        return player[0];
    }

    /** The episode ids in the watched-episode table. */
    protected List<Integer> watchedInDb() {
        List<Integer> ids = new ArrayList<>();
        // Flags 0 open the file read-write by path, apart from the app's helper;
        // try-with-resources closes the cursor and the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("watched.db").getPath(), null, 0);
             Cursor rows = db.rawQuery("SELECT episode_id FROM watched", null)) {
            while (rows.moveToNext()) {
                ids.add(rows.getInt(0));
            }
        }
        return ids;
    }
}
