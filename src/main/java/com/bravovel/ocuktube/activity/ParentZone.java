/*
 * Gates a parent area behind either the stored password or a random multiplication question, then
 * lists episodes to watch. A correct answer hides the gate and clears the viewing-time limit held
 * in AppState and in the "IDvalue" preferences. The list comes from episode JSON that MainActivity
 * stored in AppState. Tapping an item sets the current video in AppState, records it as watched,
 * and opens Izleme_Ekrani3. Unless ads are turned off, that tap may first show an interstitial,
 * after which a timer keeps the shared MyApplication.interstitialReady flag false for a configured
 * gap.
 */
package com.bravovel.ocuktube.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.bravovel.ocuktube.AppState;
import com.bravovel.ocuktube.Izleme_Ekrani3;
import com.bravovel.ocuktube.MyApplication;
import com.bravovel.ocuktube.R;
import com.bravovel.ocuktube.database.WatchedEpisodeDao;
import com.bravovel.ocuktube.model.Episode;
import com.bravovel.ocuktube.util.AdTimeConfig;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ParentZone extends AppCompatActivity {
    /**
     * Parallel lists filled by loadVideos: videoViews.get(i) is the row for videos.get(i), and
     * each row's click index points into videos.
     */
    ArrayList<View> videoViews;
    ArrayList<Episode> videos;

    private SharedPreferences prefs;
    private WatchedEpisodeDao dbHelper;

    private InterstitialAd interstitialAd;
    /**
     * Read from "reklamsiz" in onCreate; when it is true, openVideo never shows an interstitial.
     */
    private boolean adFree;

    AdRequest adRequest;


    /**
     * Compares the entry to the stored password as an exact, case-sensitive string. A wrong entry
     * clears the field so the user types it again.
     */
    private void checkPassword(EditText input, String correctPassword, LinearLayout layout, View v) {
        if (input.getText().toString().equals(correctPassword)) {
            Timber.d("timber sifre dogru girildi");
            unlockParentZone(layout, input);
        } else {
            Toast.makeText(ParentZone.this, getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
            input.setText("");
        }
    }

    /**
     * num1 and num2 are each 1 to 6, so the answer is 1 to 36. For 4 x 6 only the text "24"
     * passes; forms like " 24" or "024" fail the string comparison.
     */
    private void checkMathAnswer(EditText input, int num1, int num2, LinearLayout layout, View v) {
        if (input.getText().toString().equals(String.valueOf(num1 * num2))) {
            Timber.d("timber sifre dogru girildi");
            unlockParentZone(layout, input);
        } else {
            Timber.d("timber sifre yanlis girildi");
            Toast.makeText(ParentZone.this, getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
            input.setText("");
        }
    }

    /**
     * Records the episode as watched in memory and in the database before navigating, so the mark
     * is kept even if the user leaves the player at once.
     */
    private void openVideo(int index, View v) {
        Timber.d("timber tiklanan video: %s", videos.get(index).getName());

        AppState.currentVideoId = videos.get(index).getVideoId();
        AppState.currentVideoName = videos.get(index).name;
        AppState.watchedVideoIds.add(videos.get(index).getId());
        dbHelper.markWatched(new Episode(videos.get(index).getId()));

        if (!adFree) {
            // An ad is shown only when the shared readiness flag is set and this ad has loaded;
            // otherwise the player opens at once.
            if (MyApplication.interstitialReady && interstitialAd.isLoaded()) {
                interstitialAd.show();
                // Cleared right away, and it stays false until the gap timer below sets it back,
                // which blocks any interstitial that checks this flag.
                MyApplication.interstitialReady = false;
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Timber.d("timber interstitialAd is closed");
                        Timer adGap = new Timer();
                        // The sleep runs on the Timer's own thread, so the main thread is not
                        // blocked. Cancelling afterward ends that thread once this single task has
                        // re-enabled ads.
                        adGap.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(AdTimeConfig.fetchAdTime(ParentZone.this)); // 6 minutes
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                MyApplication.interstitialReady = true;
                                adGap.cancel();
                            }
                        }, 0);

                        // The player opens only after the ad is closed, and a new ad is requested
                        // so one may be loaded by the next tap.
                        Intent intentToNewScreen = new Intent(ParentZone.this, Izleme_Ekrani3.class);
                        startActivity(intentToNewScreen);

                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        Timber.d("timber new interstitialAd is started to loading");
                    }
                });
            } else {
                Timber.d("timber interstitialAd is not Loaded");
                Intent intentToOpen = new Intent(ParentZone.this, Izleme_Ekrani3.class);
                startActivity(intentToOpen);
            }
        } else {
            Intent intentToOpen = new Intent(ParentZone.this, Izleme_Ekrani3.class);
            startActivity(intentToOpen);
        }
    }

    /**
     * Hides the gate, closes the keyboard through the input's window token, and clears the time
     * limit by setting timeFinished to false and remainingMinutes to -1. Both values are also
     * written to the preferences so the reset outlasts a restart.
     */
    private void unlockParentZone(LinearLayout layout, EditText input) {
        layout.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.setText("");
        AppState.timeFinished = false;
        AppState.remainingMinutes = -1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("surebitti", AppState.timeFinished);
        editor.putInt("kalandakika", -1);
        editor.apply();
    }

    /**
     * Rebuilds the list from AppState.parentEpisodesJson; removeAllViews stops repeated calls from
     * stacking duplicate rows.
     */
    public void loadVideos() {
        LinearLayout mainLayout = findViewById(R.id.lvItems);

        videos = new ArrayList<>();
        videoViews = new ArrayList<>();

        mainLayout.removeAllViews();

        try {
            JSONObject jsonObject = new JSONObject(AppState.parentEpisodesJson);
            // Expects an object whose "episode" array holds objects with "name", "value" (the
            // YouTube id used for the thumbnail) and an integer "id". All parsing finishes before
            // any row is built, so a bad entry leaves no rows on screen even though videos may
            // hold the entries before it.
            JSONArray jsonArray = jsonObject.getJSONArray("episode");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonVideoObject = jsonArray.getJSONObject(i);
                String videoName = jsonVideoObject.getString("name");
                String videoId = jsonVideoObject.getString("value");
                int episodeId = jsonVideoObject.getInt("id");
                videos.add(new Episode(videoName, videoId, episodeId));
            }

            for (int i = 0; i < videos.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.video_list_item_latest, null);

                ImageView img = view.findViewById(R.id.thumbnail);
                TextView videoName = view.findViewById(R.id.text);
                int imageId=0;

                SharedPreferences prefs =getSharedPreferences("IDvalue", MODE_PRIVATE);

                // The fallback drawable depends on the language and AppState.lockedCount. For
                // example, with lockedCount 3, lang 0 looks up res3 and lang 1 looks up res_en3,
                // while other languages leave imageId at 0. getIdentifier also returns 0 for a
                // missing name, and both cases fall back to no_thumbnail.
                if (prefs.getInt("lang", 0)==0) {
                    imageId = getResources().getIdentifier("res" + AppState.lockedCount, "drawable", getPackageName());
                }else {
                    if (prefs.getInt("lang", 0)==1) {
                        imageId = getResources().getIdentifier( "res_en" +AppState.lockedCount, "drawable", getPackageName());
                    }
                }
                if (imageId == 0) {
                    imageId = getResources().getIdentifier("no_thumbnail", "drawable", getPackageName());
                }

                // Shows the loading placeholder first, then the hqdefault image from i.ytimg.com
                // resized and cropped to 550x300, or the fallback drawable if that load fails.
                Picasso.get()
                        .load("https://i.ytimg.com/vi/" + videos.get(i).getVideoId() + "/hqdefault.jpg")
                        .resize(550, 300)
                        .error(imageId)                      // hata durumunda
                        .placeholder(R.drawable.loading_thumbnail) // içerik hazır olana kadar
                        .centerCrop()
                        .into(img);

                videoName.setText(videos.get(i).name);
                mainLayout.addView(view);
                videoViews.add(view);

                // Copied into a final local so each row's listener keeps its own position.
                final int index = i;
                view.setOnClickListener(v -> openVideo(index, v));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Timber.d("timber hata: %s", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_zone);

        // Kept open for the whole activity lifetime because openVideo writes to it; onDestroy
        // closes it.
        dbHelper = new WatchedEpisodeDao(this);
        dbHelper.open();

        Timber.d("timber adTime: %s", AdTimeConfig.fetchAdTime(this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.action_parent));
        }

        loadVideos();

        interstitialAd = new InterstitialAd(this);
        // Debuggable builds use the test ad unit id; other builds use the id from resources.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) {
            Timber.d("timber debug mode");
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712"); // test
        } else {
            Timber.d("timber release mode");
            interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id)); // gerçek
        }

        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // prefs is assigned after loadVideos, which reads its own local preferences, but before
        // any listener is set, so unlockParentZone finds it set.
        prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
        adFree = prefs.getBoolean("reklamsiz", false);
        String correctPassword = prefs.getString("password_ctapp", "");

        LinearLayout layout = findViewById(R.id.sifrelayout);
        Button btn = findViewById(R.id.sifrebutton);
        EditText input = findViewById(R.id.sifreinput);
        TextView questionInfo = findViewById(R.id.carpmabilgi);
        TextView question = findViewById(R.id.carpmasoru);

        View.OnClickListener listener;

        // A non-empty stored password is asked for; otherwise a random multiplication question
        // serves as the gate. The gate layout is made visible in both cases.
        if (!correctPassword.isEmpty()) {
            Timber.d("timber gelen pass is not empty");
            questionInfo.setVisibility(View.GONE);
            question.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            listener = v -> checkPassword(input, correctPassword, layout, v);
        } else {
            Timber.d("timber gelen pass is empty");
            layout.setVisibility(View.VISIBLE);
            Random random = new Random();
            // nextInt(6) gives 0 to 5, so adding 1 makes each factor 1 to 6.
            int num1 = random.nextInt(6) + 1;
            int num2 = random.nextInt(6) + 1;
            question.setText(MessageFormat.format("{0} x {1} = ?", num1, num2));
            input.setHint("Cevap");
            listener = v -> checkMathAnswer(input, num1, num2, layout, v);
        }

            btn.setOnClickListener(listener);
        Handler handler = new Handler();
        Runnable r = () -> {
            AppState.unlocked = false;
            Timber.d("timber ayrildim ama devam ettim");

        };
    }

    @Override
    protected void onDestroy() {
        // Closes the DAO opened in onCreate before the activity is torn down.
        dbHelper.close();
        super.onDestroy();
    }
}
