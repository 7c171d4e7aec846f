/*
 * Acts as the launch screen: on each resume it either sends the user to language selection or
 * fetches three JSON feeds and opens HomeActivity. From the "IDvalue" preferences it reads the
 * first-launch flag, the chosen language, and per-group values. The language picks the API base
 * path stored in AppState.baseUrl, and the group sum decides whether the latest-videos feed is
 * fetched whole or for one group. The fetch runs on a worker thread, stores each response in
 * AppState for later screens, and finishes this activity once HomeActivity starts. Across launches
 * it also schedules two notifications one launch apart, then sets an in-app review flag once.
 */
package com.bravovel.ocuktube.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.bravovel.ocuktube.AppState;
import com.bravovel.ocuktube.R;
import com.bravovel.ocuktube.database.WatchedEpisodeDao;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import timber.log.Timber;

public class MainActivity extends Activity {

    /**
     * Recreated on every onResume; the show and hide helpers check it for null before use.
     */
    ProgressDialog progressDialog=null;


    WatchedEpisodeDao dbHelper;
    SharedPreferences prefs;

    /**
     * Fetches the unfiltered latest.php list; loadByGroup uses this when more than one group is
     * enabled.
     */
    private void loadInitialData() {
        String seriesLink = AppState.baseUrl + "filmgetir.php";
        String latestLink = AppState.baseUrl + "latest.php";
        String parentEpisodesLink = AppState.baseUrl + "verigetir.php";
        fetchDataAndOpenHome(seriesLink, latestLink, parentEpisodesLink);
    }

    /**
     * Uses the same three endpoints as loadInitialData, but narrows the latest-videos request to
     * one group. For example, groupId 2 gives latest.php?groupp=2.
     */
    private void loadGroupData(int groupId) {
        String seriesLink = AppState.baseUrl + "filmgetir.php";
        String latestLink = AppState.baseUrl + "latest.php?groupp=" + groupId;
        String parentEpisodesLink = AppState.baseUrl + "verigetir.php";
        fetchDataAndOpenHome(seriesLink, latestLink, parentEpisodesLink);
    }

    /**
     * Builds the same URLs as loadInitialData inline; the Turkish first-launch path uses it.
     */
    private void reloadData() {
        fetchDataAndOpenHome(AppState.baseUrl + "filmgetir.php", AppState.baseUrl + "latest.php", AppState.baseUrl + "verigetir.php");
    }

    /**
     * Skips the dialog once the activity is finishing, which is the case after
     * fetchDataAndOpenHome starts HomeActivity, and swallows any exception from showing it.
     */
    private void showProgressSafe() {
        try {
            if (!isFinishing() && progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace(); // logla
        }
    }

    private void hideProgressSafe() {
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Chooses how much to fetch from the number of enabled groups: a total above 1 fetches
     * everything, and a total of 1 or less fetches only groupIndex. Both paths start a new thread
     * because the fetch makes blocking network calls and this method is invoked from a main-thread
     * Handler.
     */
    private void loadByGroup(int totalTrueGroups, int groupIndex) {
        if (totalTrueGroups > 1) {
            new Thread(() -> loadInitialData()).start();
        } else {
            new Thread(() -> loadGroupData(groupIndex)).start();
            Timber.d(AppState.baseUrl + "latest.php?groupp=" + groupIndex);
        }
    }

    /**
     * Unlike showProgressSafe, it does not check isFinishing, so the catch is the only guard if
     * the activity is already going away.
     */
    private void showProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts to the main looper after 60000 ms, which is one minute. The Handler keeps a reference
     * to this activity, so the notification is still posted after the activity has finished and
     * Home is open.
     */
    private void scheduleSecondNotification() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showNotification("appreklam1",
                        getResources().getString(R.string.noti2_title),
                        getResources().getString(R.string.noti2_message),
                        "",
                        getResources().getString(R.string.noti2_url));
            }
        }, 60000);
    }

    /**
     * Builds and posts a notification whose tap opens urlToOpen through ACTION_VIEW, then vibrates
     * for 400 ms. Both callers pass an empty subText, so the expanded big-text style adds no extra
     * text.
     */
    private void showNotification(String channelId, String title, String message, String subText, String urlToOpen) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Oreo ve sonrası için bildirim kanalı oluşturma
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this again with an existing channel id does not create a second channel, so
            // this can run before every notification.
            NotificationChannel channel1 = new NotificationChannel(channelId, "ctapi", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel1);
        }

        // Bildirim oluşturma
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(MainActivity.this.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(subText);
        notificationBuilder.setStyle(bigTextStyle);

        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
        PendingIntent resultIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultIntent);

        // The id is fixed at 1, so if the first notification is still showing when the second is
        // posted, the second replaces it.
        notificationManager.notify(1, notificationBuilder.build());
        vibrator.vibrate(400);
    }

    private void scheduleFirstNotification() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showNotification("notifi1",
                        getResources().getString(R.string.noti1_title),
                        getResources().getString(R.string.noti1_message),
                        "",
                        getResources().getString(R.string.noti1_url));
            }
        }, 60000);
    }

    /**
     * Runs off the main thread because the three requests block. They run in order, and if any one
     * fails, the following requests and the opening of HomeActivity are skipped.
     * A message then says so; the next resume tries again.
     */
    private void fetchDataAndOpenHome(String seriesUrl, String latestUrl, String parentEpisodesUrl) {
        try {
            // These shared static counters are reset before any request, so the next screen starts
            // from zero.
            AppState.minuteCounter=0;
            AppState.seriesCount=0;

            URL url = new URL(seriesUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.connect();

            InputStream is = con.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // readLine drops line terminators, so each stored string is the response body with its
            // line breaks removed.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            AppState.seriesListJson = stringBuilder.toString();
            con.disconnect();

            // İkinci istek
            Log.d("CTAPP_ma", latestUrl);
            url = new URL(latestUrl);
            HttpURLConnection con2 = (HttpURLConnection) url.openConnection();
            con2.connect();

            InputStream is2 = con2.getInputStream();
            BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(is2));
            line = "";
            StringBuilder stringBuilder2 = new StringBuilder();
            while ((line = bufferedReader2.readLine()) != null) {
                stringBuilder2.append(line);
            }
            AppState.videoListJson = stringBuilder2.toString();
            con2.disconnect();

            // Üçüncü istek
            url = new URL(parentEpisodesUrl);
            HttpURLConnection con3 = (HttpURLConnection) url.openConnection();
            con3.connect();
            InputStream is3 = con3.getInputStream();
            BufferedReader bufferedReader3 = new BufferedReader(new InputStreamReader(is3));
            line = "";
            StringBuilder stringBuilder3 = new StringBuilder();
            while ((line = bufferedReader3.readLine()) != null) {
                stringBuilder3.append(line);
            }
            // ParentZone later parses this as an object holding an "episode" array.
            AppState.parentEpisodesJson =stringBuilder3.toString();
            con3.disconnect();

            // If the activity is already finishing, the fetched data stays in AppState but
            // HomeActivity is not started from here.
            if(!isFinishing()){
                AppState.sessionMinutes=1;
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                startActivity(intent);
                // Closes behind Home, so back from Home leaves the app.
                finish();
            }
        } catch (Exception e) {
            Timber.d("timber error: %s", e.getMessage());
            e.printStackTrace();
            // The Toast is posted to the UI thread because this method runs on a worker thread.
            runOnUiThread(() -> Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView, so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
    }




    @Override
    protected void onResume() {
        super.onResume();

        // The message is fixed Turkish text rather than a string resource, so it does not follow
        // the chosen language.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("İnternete Bağlanmaya Çalışılıyor...");
        progressDialog.setCancelable(false);

// Ayarları yükle
         prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = prefs.edit();

// Veritabanını hazırla
        dbHelper = new WatchedEpisodeDao(this);
        dbHelper.open();
        // "dbeskimi" defaults to true, so the watched-episode table is reset on the first resume
        // after install and not again while the flag stays false.
        if (prefs.getBoolean("dbeskimi", true)) {
            dbHelper.reset();
            editor.putBoolean("dbeskimi", false);editor.apply();
            Timber.d("timber sildimDByi");
        }
        // The DAO is opened here only for the one-time reset; ParentZone opens its own instance.
        dbHelper.close();

//Video İzleme sağlayansınıflar
        int teknoOran=prefs.getInt("group0value", 1);
        int oyunOran=prefs.getInt("group1value", 1);
        int eglenceOran=prefs.getInt("group2value", 1);
        int cizgifilmOran=prefs.getInt("group3value", 1);
        int diniOran=prefs.getInt("isdinishow", 1);
        int rastgeleOran=prefs.getInt("group5value", 1);
        int totalTrueGroups=teknoOran+oyunOran+eglenceOran+cizgifilmOran+diniOran+rastgeleOran;

        // tekizinli names the single enabled group only when the total is exactly 1. For example,
        // if only group2value is 1 and the rest are 0, oyunOran is skipped, eglenceOran matches,
        // and tekizinli becomes 2. If the lone 1 is teknoOran, or the total is not 1, it stays 0.
        int tekizinli=0;
        if (totalTrueGroups == 1 && teknoOran != 1) {
            if (oyunOran == 1) tekizinli = 1;
            else if (eglenceOran == 1) tekizinli = 2;
            else if (cizgifilmOran == 1) tekizinli = 3;
            else if (diniOran == 1) tekizinli = 4;
            else if (rastgeleOran == 1) tekizinli = 5;
        }
        Log.d("CTAPP_ma", Integer.toString(tekizinli));

// Bildirim bilgilerini hazırla
        boolean bildirim1 = prefs.getBoolean("bildirim1", false);
        boolean bildirim2 = prefs.getBoolean("bildirim2", false);

// Uygulama ilk açılış mı kontrolü
        if (prefs.getBoolean("yeniyuklendi", true)) {
            // İlk açılış
            if (!Locale.getDefault().getDisplayLanguage().equals("Türkçe")) {
                startActivity(new Intent(MainActivity.this, ChooseLangActivity.class));
                finish();
            } else {
                // A Turkish first launch never writes "lang", so later launches read the default 0
                // and keep the Turkish base path.
                editor.putBoolean("bildirim1", true);
                scheduleFirstNotification();
                editor.putBoolean("yeniyuklendi", false); editor.commit();

                // baseUrl must be set before the thread starts, because the fetch builds all three
                // URLs from it.
                AppState.baseUrl=(getResources().getString(R.string.ip_adress) + "/v3/");
                new Thread(this::reloadData).start();
                // The dialog appears 3 s after resume and is hidden at 6 s whether or not the
                // fetch has finished. If Home has already opened, showProgressSafe skips showing
                // it.
                new Handler().postDelayed(()->{
                    showProgressSafe();
                },3000);
                new Handler().postDelayed(()->{
                    hideProgressSafe();
                },6000);

            }
        } else {
            // Uygulama zaten daha önce açılmış
            int selectedLanguage = prefs.getInt("lang", 0);

            // Moves one step per launch: notification 1 if it is not yet marked, then notification
            // 2 on the next launch, then AppState.inAppReview once, and nothing after that. A
            // Turkish first launch has already marked bildirim1, so its next launch goes straight
            // to notification 2.
            if (!bildirim1) {
                editor.putBoolean("bildirim1", true);
                editor.commit();
                scheduleFirstNotification();
            } else if (!bildirim2) {
                editor.putBoolean("bildirim2", true);
                editor.commit();
                scheduleSecondNotification();
            } else if (!prefs.getBoolean("inappreview", false)) {
                editor.putBoolean("inappreview", true); editor.commit();
                AppState.inAppReview = true;
            }



            // API sürümü
            if (selectedLanguage == 0) {
                AppState.baseUrl=(getResources().getString(R.string.ip_adress) + "/v3/");
            } else if (selectedLanguage == 1) {
                AppState.baseUrl=(getResources().getString(R.string.ip_adress) + "/v3/en/");
            } else if (selectedLanguage == 2) {
                AppState.baseUrl=(getResources().getString(R.string.ip_adress) + "/v3/ru/");
            } else if (selectedLanguage == 3) {
                AppState.baseUrl=(getResources().getString(R.string.ip_adress) + "/v3/fr/");
            }
            // Oranlara göre listeyi yükle

            Log.d("CTAPP_ma", "finalTekizinli: " + Integer.toString(tekizinli));
            // tekizinli is copied into an effectively final local because the lambda must capture
            // it. totalTrueGroups is never reassigned, so it is captured directly.
            int finalTekizinli = tekizinli;
            // Even with a zero delay, the fetch is deferred until after onResume returns, because
            // the runnable is queued on the main looper.
            new Handler().postDelayed(() -> {
                loadByGroup(totalTrueGroups, finalTekizinli);
            }, 0);
            // Progress işlemleri
            new Handler().postDelayed(()->{
                // Uses the same 3 s show and 6 s hide timing as the first-launch path, but these
                // helpers do not check isFinishing.
                showProgressDialog();
            }, 3000);
            new Handler().postDelayed(()->{
                hideProgressDialog();

            }, 6000);
        }

    }

}
