/*
 * Tests ParentZone reached from Home's button: its lock with a saved password or a multiplication,
 * the episode list it shows once opened, lifting the time limit, and how a tapped episode is
 * recorded and played with or without an interstitial first.
 */
package com.bravovel.ocuktube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravovel.ocuktube.activity.ParentZone;

import org.junit.Test;

import java.util.List;

public class ParentZoneTest extends AppTestBase {

    @Test
    public void theSavedPasswordOpensTheListAndATappedEpisodePlaysAfterTheAd() throws Exception {
        prefs().edit().putString("password_ctapp", "1234").commit();
        ParentZone zone = fromHome(R.id.parentzone);
        assertTrue(locked(zone));
        // A saved password hides the multiplication question.
        assertFalse(zone.findViewById(R.id.carpmasoru).isShown());
        enter(zone, "1234");
        assertFalse(locked(zone));
        assertEquals(7, titles(zone).size());
        assertEquals("Uzay Kaşifleri Bölüm 1", titles(zone).get(0));
        // Index 2 is the third episode; its id 103 and its video id are then held in AppState and
        // in the watched table.
        tap(zone, 2);
        assertEquals("trVideo0003", AppState.currentVideoId);
        assertEquals(List.of(103), AppState.watchedVideoIds);
        assertEquals(List.of(103), watchedInDb());
        // The ready interstitial was used up, and the player screen is started only once the
        // looper runs.
        assertFalse(MyApplication.interstitialReady);
        assertNull(nextStarted());
        idle();
        assertEquals(Izleme_Ekrani3.class.getName(), nextStartedName());
    }

    @Test
    public void withoutAPasswordAMultiplicationOpensItAndLiftsTheTimeLimit() throws Exception {
        // No minutes left; opening the zone must reset the limit to -1 in AppState and prefs.
        prefs().edit().putInt("kalandakika", 0).commit();
        ParentZone zone = fromHome(R.id.parentzone);
        unlock(zone, "99", answer(zone));
        assertEquals(-1, AppState.remainingMinutes);
        assertEquals(-1, prefs().getInt("kalandakika", 0));
    }

    @Test
    public void withinTheGapOrAdFreeTheTappedEpisodeOpensAtOnce() throws Exception {
        // No interstitial ready, so the tapped episode opens at once.
        MyApplication.interstitialReady = false;
        ParentZone zone = fromHome(R.id.parentzone);
        tap(zone, 0);
        assertEquals(Izleme_Ekrani3.class.getName(), nextStartedName());

        // Ad free: the episode opens at once and the ready interstitial stays unused.
        prefs().edit().putBoolean("reklamsiz", true).commit();
        MyApplication.interstitialReady = true;
        zone = fromHome(R.id.parentzone);
        tap(zone, 0);
        assertEquals(Izleme_Ekrani3.class.getName(), nextStartedName());
        assertTrue(MyApplication.interstitialReady);
    }
}
