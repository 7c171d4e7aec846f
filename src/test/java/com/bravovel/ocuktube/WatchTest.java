/*
 * Robolectric tests of the Izleme_Ekrani watch screen reached from home: which episodes the list
 * shows, what a tap records, when the interstitial stub is shown before playback, full screen on
 * rotation, and the lock when the minutes run out. The InterstitialAd stub uses up a shown ad and
 * posts onAdClosed to the main looper, so playback after an ad starts only once the looper is
 * idled. MyApplication.interstitialReady is a static the tests set to choose whether an ad is due.
 */
package com.bravovel.ocuktube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class WatchTest extends AppTestBase {

    /**
     * Idling lets the list and player setup posted during start finish before a test inspects the
     * screen.
     */
    private Izleme_Ekrani watch() throws Exception {
        Izleme_Ekrani watch = fromHome(R.id.watch);
        idle();
        return watch;
    }

    @Test
    public void aTappedEpisodeIsRecordedAndPlaysAfterTheInterstitialCloses() throws Exception {
        Izleme_Ekrani watch = watch();
        assertEquals(7, titles(watch).size());
        // Newest first: row i holds episode 107 − i, so row 1 is trVideo0006 with id 106.
        assertEquals("Minik Bilgeler Bölüm 7", titles(watch).get(0));
        ImageView thumbnail = watch.findViewById(R.id.thumbnail);
        // Image loads fail offline, so the thumbnail falls back to no_thumbnail. Polling in 250 ms
        // steps gives the failed load time to arrive.
        waitUntil(() -> {
            idleFor(Duration.ofMillis(250));
            return shadowOf(thumbnail.getDrawable()).getCreatedFromResId() == R.drawable.no_thumbnail;
        });
        YouTubePlayer player = player(watch);
        tap(watch, 1);
        assertEquals("trVideo0006", AppState.currentVideoId);
        assertEquals(List.of(106), AppState.watchedVideoIds);
        assertEquals(List.of(106), watchedInDb());
        // The ad was shown and used up, and the player stays empty until idling runs the posted
        // onAdClosed.
        assertFalse(MyApplication.interstitialReady);
        assertEquals("", player.getVideoId());
        idle();
        assertEquals("trVideo0006", player.getVideoId());
        assertTrue(player.isPlaying());
    }

    @Test
    public void theListLeavesOutSwitchedOffGroupsReligiousEpisodesAndBlockedSeries() throws Exception {
        // Group 3 off, religious off, and one blocked series (11): of the seven episodes only
        // these two remain.
        prefs().edit().putInt("group3value", 0).putInt("isdinishow", 0)
                .putInt("yasakli_size", 1).putInt("yasaklilar_0", 11).commit();
        assertEquals(List.of("Minik Bilgeler Bölüm 6", "Orman Dostları Bölüm 3"), titles(watch()));
    }

    @Test
    public void noInterstitialWithinTheGapNorWhenAdFree() throws Exception {
        Izleme_Ekrani watch = watch();
        YouTubePlayer player = player(watch);
        // With no ad due, the tap plays at once, with no idle in between.
        MyApplication.interstitialReady = false;
        tap(watch, 0);
        assertTrue(player.isPlaying());
        assertEquals("trVideo0007", player.getVideoId());

        // Ad-free users get no interstitial, so the ready flag stays true and row 2 (trVideo0005)
        // plays directly.
        prefs().edit().putBoolean("reklamsiz", true).commit();
        MyApplication.interstitialReady = true;
        watch = watch();
        player = player(watch);
        tap(watch, 2);
        assertTrue(MyApplication.interstitialReady);
        assertEquals("trVideo0005", player.getVideoId());
        assertTrue(player.isPlaying());
    }

    @Test
    public void did10IsSavedOnceMoreThanTenEpisodesWereTapped() throws Exception {
        Izleme_Ekrani watch = watch();
        MyApplication.interstitialReady = false;
        // i % 7 keeps the rows within 0 to 6. Ten taps are not enough, and the eleventh sets
        // did10.
        for (int i = 0; i < 10; i++) {
            tap(watch, i % 7);
        }
        assertFalse(prefs().getBoolean("did10", false));
        tap(watch, 0);
        assertTrue(prefs().getBoolean("did10", false));
    }

    @Test
    public void rotationAndBackDriveFullScreen() throws Exception {
        Izleme_Ekrani watch = watch();
        YouTubePlayerView view = watch.findViewById(R.id.youtube_player_view);
        // A copy of the current configuration, with only the orientation changed, stands in for a
        // rotation.
        Configuration landscape = new Configuration(watch.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller(watch).configurationChange(landscape);
        assertTrue(view.isFullScreen());
        assertTrue((watch.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // The first back only leaves full screen and shows navigation again, and the second
        // finishes the screen.
        watch.onBackPressed();
        assertFalse(view.isFullScreen());
        assertEquals(0, watch.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertFalse(watch.isFinishing());
        watch.onBackPressed();
        assertTrue(watch.isFinishing());
    }

    @Test
    public void atZeroMinutesTheScreenLocksUntilTheSavedPasswordLiftsTheLimit() throws Exception {
        // Zero minutes left with a saved password: the screen locks and hides the multiplication
        // question. The wrong "0000" is tried before "1234", and -1 in state and prefs marks the
        // limit as lifted.
        prefs().edit().putString("password_ctapp", "1234").putInt("kalandakika", 0).commit();
        Izleme_Ekrani watch = watch();
        waitUntil(() -> locked(watch));
        assertTrue(prefs().getBoolean("surebitti", false));
        assertFalse(watch.findViewById(R.id.carpmasoru).isShown());
        unlock(watch, "0000", "1234");
        assertEquals(-1, AppState.remainingMinutes);
        assertEquals(-1, prefs().getInt("kalandakika", 0));
        assertFalse(prefs().getBoolean("surebitti", true));
    }

    @Test
    public void withoutAPasswordTheLockAsksOneMultiplicationUntilItIsAnswered() throws Exception {
        prefs().edit().putInt("kalandakika", 0).commit();
        Izleme_Ekrani watch = watch();
        waitUntil(() -> locked(watch));
        String question = text(watch, R.id.carpmasoru);
        // Real time passes with the looper idled, yet the question must stay the same until it is
        // answered.
        Thread.sleep(5500);
        idle();
        assertEquals(question, text(watch, R.id.carpmasoru));
        enter(watch, answer(watch));
        assertFalse(locked(watch));
        assertEquals(-1, AppState.remainingMinutes);
    }
}
