// Stand-in for android-youtube-player 10's PlayerUiController (a WebView renderer, not rebuilt here): the
// title line over the player; the buttons it switches are not drawn here.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

import android.view.View;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu.YouTubePlayerMenu;

public class PlayerUiController {

    private final TextView title;
    private final YouTubePlayerMenu menu = new YouTubePlayerMenu();

    public PlayerUiController(TextView title) {
        this.title = title;
    }

    /**
     * This and the next two ignore the flag; the library shows or hides that button.
     */
    public PlayerUiController showYouTubeButton(boolean show) {
        return this;
    }

    public PlayerUiController showFullscreenButton(boolean show) {
        return this;
    }

    public PlayerUiController showMenuButton(boolean show) {
        return this;
    }

    public PlayerUiController showVideoTitle(boolean show) {
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public PlayerUiController setVideoTitle(String videoTitle) {
        title.setText(videoTitle);
        return this;
    }

    public YouTubePlayerMenu getMenu() {
        return menu;
    }
}
