// Stand-in for android-youtube-player 10's YouTubePlayerFullScreenListener (a WebView renderer, not rebuilt here).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
