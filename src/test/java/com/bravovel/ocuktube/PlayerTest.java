/*
 * Tests the two player screens: Izleme_Ekrani2, opened from Home with AppState.currentVideoId set,
 * reports one view to the API after 45 seconds unless paused first and survives a stop and restart
 * without being destroyed; Izleme_Ekrani3 plays the chosen video and follows full screen with
 * landscape and portrait orientation.
 */
package com.bravovel.ocuktube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PlayerTest extends AppTestBase {

    private Izleme_Ekrani2 viewCountScreen(String videoId) throws Exception {
        // Set before Home opens the screen, which takes its video from AppState.
        AppState.currentVideoId = videoId;
        return fromHome(R.id.viewcount);
    }

    @Test
    public void theOfficialPlayerScreenReportsAViewAfter45Seconds() throws Exception {
        // Views are checked against this starting count rather than against zero.
        int views = api.count("view trVideo0004");
        viewCountScreen("trVideo0004");
        idleFor(Duration.ofSeconds(44));
        // Real time passes too, so a report sent from another thread would already have been
        // counted at 44 s.
        Thread.sleep(300);
        assertEquals(views, api.count("view trVideo0004"));
        idleFor(Duration.ofSeconds(1));
        // At 45 s exactly one more view must arrive.
        waitUntil(() -> api.count("view trVideo0004") == views + 1);
    }

    @Test
    public void leavingBefore45SecondsCancelsTheViewReport() throws Exception {
        int views = api.count("view trVideo0002");
        Izleme_Ekrani2 screen = viewCountScreen("trVideo0002");
        idleFor(Duration.ofSeconds(30));
        // Pausing at 30 s must cancel the pending report; the next 30 s of looper time and 500 ms
        // of real time give any report still due the chance to arrive.
        controller(screen).pause();
        idleFor(Duration.ofSeconds(30));
        Thread.sleep(500);
        assertEquals(views, api.count("view trVideo0002"));
    }

    @Test
    public void leavingTheOfficialPlayerScreenBrieflyDoesNotDestroyIt() throws Exception {
        Izleme_Ekrani2 screen = viewCountScreen("trVideo0002");
        List<Activity> destroyed = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {
                destroyed.add(activity);
            }
        });
        // A full stop and restart without finishing; the listener records any activity destroyed
        // meanwhile.
        controller(screen).pause().stop().restart().start().resume();
        assertTrue(destroyed.isEmpty());
    }

    @Test
    public void thePlayerScreenPlaysTheChosenEpisodeAndTurnsToLandscapeInFullScreen() {
        AppState.currentVideoId = "trVideo0003";
        AppState.currentVideoName = "Orman Dostları Bölüm 3";
        Izleme_Ekrani3 screen = start(Izleme_Ekrani3.class);
        YouTubePlayer player = player(screen);
        assertEquals("trVideo0003", player.getVideoId());
        assertTrue(player.isPlaying());
        YouTubePlayerView view = screen.findViewById(R.id.youtube_player_view);
        // Entering full screen turns the screen to landscape, leaving it turns it back to
        // portrait.
        view.enterFullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        view.exitFullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }
}
