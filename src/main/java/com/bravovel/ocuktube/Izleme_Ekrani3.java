package com.bravovel.ocuktube;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.e_2;

import com.bravovel.ocuktube.util.ImmersiveMode;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import e.c.a.i.a.g.a;
import e.c.a.i.a.i.f_2;

/**
 * Player-only screen that plays AppState.currentVideoId and switches orientation with fullscreen.
 */
public class Izleme_Ekrani3 extends e_2 {


    private YouTubePlayerView playerView;

    private ImmersiveMode fullScreenHelper = new ImmersiveMode(this);

    private void addFullScreenListener() {

        playerView.j(new e.c.a.i.a.g.c_2() {

            @Override
            public void o() {
                // Orientation is forced here, unlike Izleme_Ekrani, where rotation drives
                // fullscreen instead.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullScreenHelper.hideBars();

            }

            @Override
            public void m() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreenHelper.showBars();

            }
        });

    }

    private void initPlayerMenu() {

        playerView.getPlayerUiController()
                .v(false)
                .n(true)
                .j(false)
                .c(true)
                .d();

    }
    private void initPlayerView() {

        initPlayerMenu();
        a().a(playerView);

        playerView.k(new a() {
            @Override
            public void i(e.c.a.i.a.e_2 player) {
                // Starts at 0 s each time; the position is not kept across recreation.
                f_2.a(player, Izleme_Ekrani3.this.a(), AppState.currentVideoId, 0f);
                addFullScreenListener();
            }
        });

        loadVideo(playerView.getPlayerUiController());
    }

    @SuppressLint("CheckResult")
    private void loadVideo(e.c.a.i.b.c_2 controller) {
        controller.t(AppState.currentVideoName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_izleme__ekrani3);

        if (E() != null) {
            E().k();
        }

        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

        playerView = findViewById(R.id.youtube_player_view);
        initPlayerView();

    }

    @Override
    protected void onDestroy() {
        // Releases the player so it does not outlive the activity.
        playerView.release();
        super.onDestroy();
    }
}
