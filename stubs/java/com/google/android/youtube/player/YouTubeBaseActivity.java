// Stand-in for the official YouTube Android Player API's YouTubeBaseActivity (a jar that needs the YouTube
// app, not served here): the plain Activity that screens with a YouTubePlayerView extend.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
