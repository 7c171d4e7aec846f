// Stand-in for android-youtube-player 10's YouTubePlayer (a WebView renderer, not rebuilt here): keeps the
// video it was given and whether it plays.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public class YouTubePlayer {

    private String videoId;
    private boolean playing;

    /**
     * startSeconds is ignored here; the library starts playback from that second.
     */
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        playing = true;
    }

    public void cueVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        playing = false;
    }


    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
