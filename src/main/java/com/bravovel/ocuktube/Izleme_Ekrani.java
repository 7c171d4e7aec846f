/*
 * Shows a list of episodes parsed from AppState.videoListJson and plays the tapped one in an
 * embedded YouTube player on the same screen. onCreate builds the player, opens the
 * watched-episode store and the "IDvalue" preferences, fills the list and starts loading an
 * interstitial ad. A tap records the episode as watched, then either shows the ad and plays the
 * video when it closes, or plays straight away. While the screen is resumed, a repeating timer
 * checks AppState.remainingMinutes. Once time is up, it covers the screen with a lock that needs
 * the saved password or the answer to a multiplication question.
 */
package com.bravovel.ocuktube;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bravovel.ocuktube.database.WatchedEpisodeDao;
import com.bravovel.ocuktube.model.Episode;
import com.bravovel.ocuktube.util.AdTimeConfig;
import com.bravovel.ocuktube.util.ImmersiveMode;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Izleme_Ekrani extends AppCompatActivity {

    /**
     * Set only in the player's onReady. Until then youTubePlayer is null and playVideo does
     * nothing.
     */
    boolean playerReady = false;

    WatchedEpisodeDao dbHelper;

    private YouTubePlayerView playerView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * Holds only the episodes that passed the blocked-series and group filters, in the same order
     * as the rows in the list, so a row's index picks its Video.
     */
    private ArrayList<Video> videos;
    private ImmersiveMode fullScreenHelper = new ImmersiveMode(this);
    private YouTubePlayer youTubePlayer;

    /**
     * Read from the "reklamsiz" preference in onCreate; when true, taps never show an
     * interstitial.
     */
    private boolean adFree;

    /**
     * Gap between an ad closing and the next ad being allowed, in milliseconds because it is
     * passed to Thread.sleep.
     */
    private long adTime;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Replaced on each onResume and cancelled in onPause, because a cancelled Timer cannot take
     * new tasks.
     */
    private Timer timer;

    /**
     * Hides the system bars when the player enters full screen and shows them again on exit. It is
     * attached from onReady.
     */
    private void addFullScreenListener() {
        Timber.d("timber addFullScreenListenerToPlayer started");

        playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {

            @Override
            public void onYouTubePlayerEnterFullScreen() {
                Timber.d("timber onYouTubePlayerEnterFullScreen started");
                fullScreenHelper.hideBars();
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                Timber.d("timber onYouTubePlayerExitFullScreen started");

                fullScreenHelper.showBars();
            }
        });
    }

    private void initPlayerMenu() {

        Timber.d("timber initPlayerMenu started");

        playerView.getPlayerUiController()
                .showYouTubeButton(false)
                .showFullscreenButton(true)
                .showVideoTitle(true)
                .showMenuButton(false)
                .getMenu();

    }

    /**
     * Registers the view as a lifecycle observer of this activity, then waits for the player to be
     * ready before cueing AppState.currentVideoId from the start.
     */
    private void initYouTubePlayerView() {

        Timber.d("timber initYouTubePlayerView started");

        initPlayerMenu();
        getLifecycle().addObserver(playerView);

        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {


            @Override
            public void onReady(YouTubePlayer player) {

                youTubePlayer = player;

                // A video chosen before the player was ready is picked up here, because playVideo
                // skipped it while playerReady was false.
                YouTubePlayerUtils.loadOrCueVideo(player, Izleme_Ekrani.this.getLifecycle(), AppState.currentVideoId, 0f);

                addFullScreenListener();
                playerReady = true;
            }
        });

        showVideoTitle(playerView.getPlayerUiController());
    }

    /**
     * Runs when a row is tapped, with position as the index into videos. It stores the choice in
     * AppState and records the episode as watched in memory and in the database. Then it either
     * shows an interstitial and defers playback until the ad closes, or plays at once.
     */
    private void onVideoClicked(int position, View view) {

        AppState.currentVideoId = videos.get(position).videoId;
        AppState.currentVideoName = videos.get(position).title;
        // Ids are appended without a duplicate check, so tapping the same episode twice adds it
        // twice.
        AppState.watchedVideoIds.add(videos.get(position).id);

        Timber.d("timber suanIzlenenVideoName: %s", videos.get(position).title);


        // Once the list holds more than 10 ids (the 11th tap counted this way), the "did10" flag
        // is saved; commit writes it synchronously.
        if (AppState.watchedVideoIds.size() > 10) {

            prefsEditor.putBoolean("did10", true);
            prefsEditor.commit();


        }

        AppState.playCount++;

        dbHelper.markWatched(new Episode(videos.get(position).id));


        if (!adFree) {
            // An ad shows only when the app-wide ready flag is set and the ad itself has loaded;
            // if either is missing, control falls through to immediate playback.
            if (MyApplication.interstitialReady && interstitialAd.isLoaded()) {
                interstitialAd.show();
                // Cleared so that no other tap shows an ad until the gap task below sets it back.
                MyApplication.interstitialReady = false;
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {

                        Timber.d("timber interstitialAd is closed");


                        //cikarken start the new interstitial timer
                        Timer adGap = new Timer();
                        // Scheduled with no delay. The task sleeps adTime on the timer's own
                        // thread, re-enables ads, then cancels its timer so the thread ends.
                        // Example: with adTime 60000, the next ad is allowed one minute after this
                        // one closes.
                        adGap.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(adTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                MyApplication.interstitialReady = true;
                                adGap.cancel();
                            }
                        }, 0);



                        //Start playing video after the ad
                        playVideo();
                        // A fresh request starts loading the next ad right away, so it can be
                        // loaded by the time the gap ends.
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);

                        Timber.d("timber new interstitialAd is started to loading");

                    }
                });
                // Returning here keeps the video from starting under the ad; playback starts from
                // onAdClosed instead.
                return;
            } else {
                Timber.d("timber interstitialAd is not Loaded");
            }
        } else {
            Timber.d("timber reklamsiz surum, direk izle");
        }


        //Start playing video now
        playVideo();
    }

    // Function to hide the password layout and clear the input
    private void hidePasswordLayout(LinearLayout sifreLayout, EditText sifreInput) {
        sifreLayout.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(sifreInput.getWindowToken(), 0);
        }
        sifreInput.setText("");
        // Clearing the finished flag and setting remainingMinutes to -1 stops the timer task from
        // showing the lock on its next tick. Both values are also written to preferences.
        AppState.timeFinished = false;
        AppState.remainingMinutes = -1;
        prefsEditor.putBoolean("surebitti", AppState.timeFinished);
        prefsEditor.putInt("kalandakika", AppState.remainingMinutes);
        prefsEditor.commit();
    }

    /**
     * Loads the current AppState video into the player and refreshes its title. Before onReady it
     * does nothing, and onReady loads the video instead.
     */
    private void playVideo() {

        Timber.d("timber playVideo started");
        if (playerReady) {
            YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, getLifecycle(), AppState.currentVideoId, 0f);
            showVideoTitle(playerView.getPlayerUiController());
        }

    }

    @SuppressLint("CheckResult")
    private void showVideoTitle(PlayerUiController controller) {
        controller.setVideoTitle(AppState.currentVideoName);
    }

    /**
     * Scans the list comparing the video's id with each entry. Returns true on the first match and
     * false for an empty list.
     */
    public boolean isWatched(Video video, ArrayList<Integer> list) {

        for (int i = 0; i < list.size(); i++) {
            if (video.id == list.get(i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds the list from scratch. It clears videos and the layout, parses the "latestepisode"
     * array, keeps the episodes that pass the filters, then inflates one row per kept episode.
     * Rows are added only after parsing ends, so any JSONException leaves the layout empty.
     */
    public void loadVideoList(LinearLayout lvItems) {

        videos = new ArrayList<>();
        ArrayList<View> views = new ArrayList<>();
        lvItems.removeAllViews();

        JSONArray latestEpisodes;

        try {
            JSONObject root = new JSONObject(AppState.videoListJson);
            latestEpisodes = root.getJSONArray("latestepisode");


            for (int i = 0; i < latestEpisodes.length(); i++) {

                JSONObject jsonObject = latestEpisodes.getJSONObject(i);
                boolean blocked = false;

                // Episodes of any series in blockedSeries are left out entirely.
                for (int j = 0; j < AppState.blockedSeries.size(); j++) {
                    if (jsonObject.getInt("serie") == AppState.blockedSeries.get(j).intValue()) {
                        blocked = true;
                    }
                }


                //if AppState.blockedSeries kapsamiyorsa ekle
                if (blocked == false) {


                    // Each filter set to 0 hides its kind of episode: isdiniFilter hides entries
                    // with isdini 1, and each group filter hides entries with the matching groupp.
                    // Example: group2Filter 0 skips an entry with groupp 2 even when every other
                    // filter is 1. Groupp 4 and values above 5 have no filter here.
                    if (AppState.isdiniFilter == 0 && jsonObject.getInt("isdini") == 1) {
                        continue;
                    }
                    if (AppState.group0Filter == 0 && jsonObject.getInt("groupp") == 0) {
                        continue;
                    }
                    if (AppState.group1Filter == 0 && jsonObject.getInt("groupp") == 1) {
                        continue;
                    }
                    if (AppState.group2Filter == 0 && jsonObject.getInt("groupp") == 2) {
                        continue;
                    }
                    if (AppState.group3Filter == 0 && jsonObject.getInt("groupp") == 3) {
                        continue;
                    }
                    if (AppState.groupFiveFilter == 0 && jsonObject.getInt("groupp") == 5) {
                        continue;
                    }


                    // The entry's "value" becomes the YouTube video id and its "serie" becomes the
                    // thumbnail code; groupp is passed in but not stored.
                    Video video = new Video(jsonObject.getString("name"), jsonObject.getInt("id"), jsonObject.getInt("groupp"), jsonObject.getInt("serie"), jsonObject.getString("value"));
                    videos.add(video);


                }


            }

            for (int i = 0; i < videos.size(); i++) {

                View view = getLayoutInflater().inflate(R.layout.video_list_item, null);

                ImageView thumbnail = view.findViewById(R.id.thumbnail);
                TextView title = view.findViewById(R.id.text);

                // The watched flag is set only here and never cleared.
                if (isWatched(videos.get(i), AppState.watchedVideoIds)) {
                    videos.get(i).watched = true;
                }

                // Resim kodunu dogru dile gore ayarliyoruz
                int resource = 0;
                // The fallback drawable is named by language and serie: lang 0 gives "res" plus
                // the code and lang 1 gives "res_en" plus the code. For example, serie 12 with
                // lang 1 looks up res_en12. Any other lang, or a name with no drawable, leaves 0,
                // which falls to no_thumbnail.
                if (prefs.getInt("lang", 0) == 0) {
                    resource = getResources().getIdentifier("res" + videos.get(i).thumbnailCode, "drawable", getPackageName());
                } else if (prefs.getInt("lang", 0) == 1) {
                    resource = getResources().getIdentifier("res_en" + videos.get(i).thumbnailCode, "drawable", getPackageName());
                }

                if (resource == 0) {
                    resource = getResources().getIdentifier("no_thumbnail", "drawable", getPackageName());
                }

                // Fetches the thumbnail from YouTube's image host by video id, resized and
                // center-cropped to 500x300. loading_thumbnail shows meanwhile, and the drawable
                // chosen above shows if the fetch fails.
                RequestCreator request = Picasso.get().load("https://i.ytimg.com/vi/" + videos.get(i).videoId + "/hqdefault.jpg");
                request.resize(500, 300);
                request.error(resource);
                request.placeholder(R.drawable.loading_thumbnail);
                request.centerCrop();
                request.into(thumbnail);

                title.setText(videos.get(i).title);

                lvItems.addView(view);
                views.add(view);

                // Copying i into an effectively final local lets the lambda capture it. The index
                // matches videos because rows are added in list order.
                int finalI = i;
                view.setOnClickListener(v -> onVideoClicked(finalI, v));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Timber.d("timber hata: %s", e.getMessage());
        }

    }


    @Override
    public void onBackPressed() {
        Timber.d("timber geri tiklandi");
        // Back first leaves full screen, and closes the screen only when the player is already
        // windowed.
        if (playerView.isFullScreen()) {
            playerView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Timber.d("timber onConfigurationChanged started");
        // Rotation drives full screen: landscape enters it, portrait leaves it. The player's menu
        // is dismissed after the change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerView.enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playerView.exitFullScreen();
        }

        super.onConfigurationChanged(newConfig);
        playerView.getPlayerUiController().getMenu().dismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_izleme__ekrani);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        playerView = findViewById(R.id.youtube_player_view);
        initYouTubePlayerView();

        // The database stays open for the activity's life and is closed in onDestroy; taps write
        // to it through markWatched.
        dbHelper = new WatchedEpisodeDao(this);
        dbHelper.open();


        // Must be set before loadVideoList, which reads the "lang" preference, and before any tap,
        // which writes through prefsEditor.
        prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        adFree = prefs.getBoolean("reklamsiz", false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        adTime = AdTimeConfig.fetchAdTime(this);
        Timber.d("timber adTime: %s", adTime);

        LinearLayout lvItems = findViewById(R.id.lvItems);

        loadVideoList(lvItems);

        // Debuggable builds use a fixed ad unit id; release builds use the one from string
        // resources.
        boolean isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        interstitialAd = new InterstitialAd(this);

        if (isDebuggable) {
            Timber.d("timber debug mode");
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        } else {
            Timber.d("timber release mode");
            interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
        }

        // Loading starts now so an ad can be ready by the first tap. Showing is still gated by
        // MyApplication.interstitialReady.
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


    }

    @Override
    protected void onDestroy() {

        playerView.release();
        Timber.d("timber onDestroy youTubePlayerView is released");
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Timber.d("timber onPause and timer is canceled");
        // Stops the lock checks while the screen is not in the foreground; onResume starts a new
        // timer.
        timer.cancel();
        super.onPause();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {

        Timber.d("timber onResume started");

        // Uses a separate editor on the same "IDvalue" file. The password is read once per
        // onResume, so a change made while the screen is resumed is seen only on the next resume.
        SharedPreferences myPrefs = this.getSharedPreferences("IDvalue", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        String gelenpassword = myPrefs.getString("password_ctapp", "");

        Handler handler = new Handler();

        // Every 5 seconds, lock the screen with the password or a multiplication question once time is up
        TimerTask timerTask = new TimerTask() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {


                // TimerTask runs on the timer's own thread, so all view work is posted to a
                // Handler created on the main thread in onResume.
                handler.post(() -> {

                    // Only an exact 0 marks time as finished and saves it; the -1 written on
                    // unlock never matches.
                    if (AppState.remainingMinutes == 0) {
                        AppState.timeFinished = true;
                        prefsEditor.putBoolean("surebitti", AppState.timeFinished);
                        prefsEditor.apply();
                    }


                    if (AppState.timeFinished) {

                        LinearLayout sifrelayout = findViewById(R.id.sifrelayout);
                        Button sifrebutton = findViewById(R.id.sifrebutton);
                        EditText sifreinput = findViewById(R.id.sifreinput);
                        final TextView carpmasoru = findViewById(R.id.carpmasoru);

                        // With a saved password, the lock asks for it. This branch runs on every
                        // 5-second tick while time is finished, re-showing the layout and
                        // replacing the button listener each time.
                        if (!gelenpassword.isEmpty()) {


                            Timber.d("timber gelenpassword is not empty");
                            TextView carpmabilgi = findViewById(R.id.carpmabilgi);
                            carpmabilgi.setVisibility(View.GONE);
                            carpmasoru.setVisibility(View.GONE);

                            sifrelayout.setVisibility(View.VISIBLE);

                            sifrebutton.setOnClickListener(view -> {
                                if (sifreinput.getText().toString().equals(gelenpassword)) {
                                    // A match calls hidePasswordLayout, which clears the finished
                                    // state; a wrong entry shows a toast and empties the field.
                                    hidePasswordLayout(sifrelayout, sifreinput);
                                } else {
                                    Toast.makeText(Izleme_Ekrani.this, getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
                                    sifreinput.setText("");
                                }

                            });

                        } else {
                            Timber.d("timber gelenpassword is empty");
                            // The question on the screen stays until it is answered.
                            if (sifrelayout.getVisibility() == View.VISIBLE) return;

                            sifrelayout.setVisibility(View.VISIBLE);

                            final Random random = new Random();
                            // Factors range over 1..6, so answers range over 1..36. The question
                            // is drawn once, when the lock shows.
                            final int rndm1 = random.nextInt(6) + 1;
                            final int rndm2 = random.nextInt(6) + 1;
                            carpmasoru.setText(rndm1 + " x " + rndm2 + " = ?");
                            sifreinput.setHint(getString(R.string.Answer));
                            sifrebutton.setOnClickListener(view -> {
                                // The answer must be typed exactly as the product's decimal
                                // digits; for example, 3 x 4 needs "12", and extra spaces fail.
                                if (sifreinput.getText().toString().equals(String.valueOf(rndm1 * rndm2))) {
                                    hidePasswordLayout(sifrelayout, sifreinput);
                                } else {
                                    Toast.makeText(Izleme_Ekrani.this, getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
                                    sifreinput.setText("");
                                }
                            });

                        }


                    }
                });

            }

        };

        timer = new Timer();
        // The first check runs at once, then every 5000 ms.
        timer.schedule(timerTask, 0, 5000);
        super.onResume();
    }

    /**
     * One playable list entry, built from a JSON episode in loadVideoList.
     */
    public static class Video {

        public String title;
        public int id;
        public int thumbnailCode;
        public String videoId;
        public boolean watched;

        public Video(String title, int id, int groupp, int serie, String value) {
            this.title = title;
            this.id = id;
            // thumbnailCode takes the series number, which names the fallback drawable.
            this.thumbnailCode = serie;
            this.videoId = value;
        }
    }
}
