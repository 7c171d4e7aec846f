/*
 * Plays AppState.currentVideoId in an embedded YouTube player, titled with
 * AppState.currentVideoName, without a list, ads or lock. onCreate hides the action bar, makes the
 * window full screen and sets up the player. When the player is ready, it cues the video from the
 * start and attaches a full-screen listener. Entering or leaving the player's full screen locks
 * orientation to landscape or portrait and hides or shows the system bars.
 */
package com.bravovel.ocuktube;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.ocuktube.util.ImmersiveMode;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

public class Izleme_Ekrani3 extends AppCompatActivity {


    private YouTubePlayerView playerView;

    private ImmersiveMode fullScreenHelper = new ImmersiveMode(this);

    /**
     * Orientation is forced here, not followed from rotation, so the screen stays in the
     * orientation that matches the player's mode.
     */
    private void addFullScreenListener() {

        playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {

            @Override
            public void onYouTubePlayerEnterFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullScreenHelper.hideBars();

            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreenHelper.showBars();

            }
        });

    }

    /**
     * Hides the YouTube and menu buttons and shows the full-screen button and title.
     */
    private void initPlayerMenu() {

        playerView.getPlayerUiController()
                .showYouTubeButton(false)
                .showFullscreenButton(true)
                .showMenuButton(false)
                .showVideoTitle(true)
                .getMenu();

    }
    private void initPlayerView() {

        initPlayerMenu();
        // Registering the view as a lifecycle observer ties it to this activity; onDestroy still
        // releases it explicitly.
        getLifecycle().addObserver(playerView);

        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer player) {
                YouTubePlayerUtils.loadOrCueVideo(player, Izleme_Ekrani3.this.getLifecycle(), AppState.currentVideoId, 0f);
                addFullScreenListener();
            }
        });

        // The title is set before the player is ready, from whatever AppState holds at creation.
        showVideoTitle(playerView.getPlayerUiController());
    }

    @SuppressLint("CheckResult")
    private void showVideoTitle(PlayerUiController controller) {
        controller.setVideoTitle(AppState.currentVideoName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_izleme__ekrani3);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

        playerView = findViewById(R.id.youtube_player_view);
        initPlayerView();

    }

    @Override
    protected void onDestroy() {
        playerView.release();
        super.onDestroy();
    }
}
