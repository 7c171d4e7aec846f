// Stand-in for android-youtube-player 10's YouTubePlayerView (a WebView renderer, not rebuilt here): a black
// area with the video's title; it hands out its player when ready and keeps the full-screen state.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {

    private final YouTubePlayer player = new YouTubePlayer();
    private final PlayerUiController uiController;
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private boolean fullScreen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title);
        uiController = new PlayerUiController(title);
    }

    public boolean addYouTubePlayerListener(AbstractYouTubePlayerListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onReady(player));
        return true;
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenListeners.add(listener);
    }

    /**
     * Unlike the library, which also resizes the view to fill its parent, this stub only sets the
     * flag and notifies the listeners.
     */
    public void enterFullScreen() {
        if (!fullScreen) {
            fullScreen = true;
            for (YouTubePlayerFullScreenListener listener : fullScreenListeners) {
                listener.onYouTubePlayerEnterFullScreen();
            }
        }
    }

    public void exitFullScreen() {
        if (fullScreen) {
            fullScreen = false;
            for (YouTubePlayerFullScreenListener listener : fullScreenListeners) {
                listener.onYouTubePlayerExitFullScreen();
            }
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public PlayerUiController getPlayerUiController() {
        return uiController;
    }

    /** The player stops for good. */
    public void release() {
        // The library's release() destroys the player's WebView; this stub only cues the current
        // video again, so playback stops but the player stays usable.
        player.cueVideo(player.getVideoId(), 0f);
    }
}
