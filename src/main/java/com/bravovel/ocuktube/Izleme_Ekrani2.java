/*
 * Counts a view on the server once this screen has stayed open for 45 seconds. onCreate opens the
 * watched-episode store and posts sendViewCount with a 45000 ms delay. onPause, onStop and
 * onDestroy remove that pending callback, and onResume does not post it again. A pause before the
 * delay ends therefore means no view is sent for this activity instance.
 */
package com.bravovel.ocuktube;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager.LayoutParams;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerView;
import com.bravovel.ocuktube.database.WatchedEpisodeDao;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class Izleme_Ekrani2 extends YouTubeBaseActivity {

    ViewCountTask viewTask;

    Runnable viewRunnable;

    WatchedEpisodeDao helper;

    Handler handler;

    /**
     * Builds the request URL from AppState.baseUrl and the current video id. For example, id
     * abc123 requests baseUrl followed by view.php?id=abc123. The request runs off the main
     * thread, with a new task each call because an AsyncTask runs only once.
     */
    private void sendViewCount() {
        viewTask = new ViewCountTask();
        viewTask.execute(AppState.baseUrl + "view.php?id=" + AppState.currentVideoId);
        Timber.d("timber view artti");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_izleme__ekrani2);

        helper = new WatchedEpisodeDao(this);
        helper.open();

        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtubePlay);

        viewRunnable = this::sendViewCount;

        handler = new Handler();

        Timber.d("timber Başladı view sayacı");
        handler.postDelayed(viewRunnable, 45000L);
    }

    @Override
    protected void onDestroy() {
        Timber.d("timber GELDİM GÖRDÜM GİDİYORUM");
        handler.removeCallbacks(viewRunnable);
        helper.close();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        Timber.d("timber GELDİM GÖRDÜM GİDİYORUM");
        handler.removeCallbacks(viewRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {

        Timber.d("timber GELDİM GÖRDÜM GİDİYORUM");
        handler.removeCallbacks(viewRunnable);
        super.onStop();

    }

    /**
     * Performs a GET on the given URL and reads the whole response, discarding it; any failure is
     * only logged. Being static, it holds no reference to the activity.
     */
    static class ViewCountTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder response = new StringBuilder();
                String line;

                // Drains the whole body, then disconnects; on an error the connection is left open.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                connection.disconnect();

            } catch (Exception e) {
                Timber.d("timber HATA: %s", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
    }
}
