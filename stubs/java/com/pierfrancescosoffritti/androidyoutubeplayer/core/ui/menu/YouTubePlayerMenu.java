// Stand-in for android-youtube-player 10's YouTubePlayerMenu (a WebView renderer, not rebuilt here): the
// player's menu, which this stand-in never opens, so dismissing it has nothing to close.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu;

public class YouTubePlayerMenu {
    /**
     * Does nothing here; the library closes the menu if shown.
     */
    public void dismiss() {
    }
}
