/*
 * Lets the user pick one of four app languages and then hands control to MainActivity. Each tap
 * reports the choice to a statistics endpoint in the background and stores a numeric language code
 * under "lang" in the "IDvalue" preferences. It also clears the "yeniyuklendi" first-launch flag
 * so MainActivity skips this screen next time, then starts MainActivity and finishes itself.
 * MainActivity turns the stored code into its API base path.
 */
package com.bravovel.ocuktube.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.ocuktube.AppState;
import com.bravovel.ocuktube.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ChooseLangActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lang);

        LinearLayout enLL = findViewById(R.id.enll);
        LinearLayout trLL = findViewById(R.id.trll);
        LinearLayout frLL = findViewById(R.id.frll);
        LinearLayout ruLL = findViewById(R.id.rull);

        // One editor is shared by all four click handlers, and each handler writes its choice
        // through it.
        SharedPreferences prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        enLL.setOnClickListener(v -> selectEnglish(editor, v));
        frLL.setOnClickListener(v -> selectFrench(editor, v));
        ruLL.setOnClickListener(v -> selectRussian(editor, v));
        trLL.setOnClickListener(v -> selectTurkish(editor, v));
    }

    /**
     * Stores code 0, which is also the value MainActivity falls back to when "lang" is missing.
     * Unlike the other three handlers, it leaves "isdinishow" as it was, so that group keeps its
     * stored or default value.
     */
    private void selectTurkish(SharedPreferences.Editor editor, View v) {
        new StatisticsTask().execute(getString(R.string.ip_adress) + "/statistics.php?value=tr");
        editor.putInt("lang", 0);
        editor.putBoolean("yeniyuklendi", false);
        editor.commit();

        // The Intent carries no extras, and MainActivity reads the language back from the
        // preferences written just above, so the commit comes before startActivity.
        Intent intent = new Intent(ChooseLangActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void selectRussian(SharedPreferences.Editor editor, View v) {
        new StatisticsTask().execute(getString(R.string.ip_adress) + "/statistics.php?value=ru");
        editor.putInt("lang", 2);
        // Setting "isdinishow" to 0 zeroes that group's entry in MainActivity's group sum. With
        // the other groups at their default of 1, the total becomes 5.
        editor.putInt("isdinishow", 0);
        editor.putBoolean("yeniyuklendi", false);
        editor.commit();
        Intent intent = new Intent(ChooseLangActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void selectFrench(SharedPreferences.Editor editor, View v) {
        new StatisticsTask().execute(getString(R.string.ip_adress) + "/statistics.php?value=fr");
        editor.putInt("lang", 3);
        editor.putInt("isdinishow", 0);
        editor.putBoolean("yeniyuklendi", false);
        editor.commit();
        Intent intent = new Intent(ChooseLangActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void selectEnglish(SharedPreferences.Editor editor, View v) {
        new StatisticsTask().execute(getString(R.string.ip_adress) + "/statistics.php?value=en");
        editor.putInt("lang", 1);
        editor.putInt("isdinishow", 0);
        editor.putBoolean("yeniyuklendi", false);
        // English uses apply(), which writes to disk asynchronously, while the others use
        // commit(). In both cases the in-memory preferences already hold the new values when
        // MainActivity reads them.
        editor.apply();
        Intent intent = new Intent(ChooseLangActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the request and ignores the result: it reads the whole response body only to drain it
     * and always returns an empty string, so no caller sees the server's answer. Any failure, such
     * as a malformed URL or no network, is logged and swallowed.
     */
    class StatisticsTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream=urlConnection.getInputStream();
                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                urlConnection.disconnect();

            } catch (Exception e) {
                Log.d("HATA OLDU", "HATA  VAR");
                e.printStackTrace();
            }
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // Until AppState.languageChosen is set, Back sends the task to the background instead of
        // closing this screen, so the app is not left without a language.
        if (AppState.languageChosen) {
            super.onBackPressed();  //Bu standart back tuşuna basınca yapılanı yapıyor.
        } else {
            moveTaskToBack(true);  //Uygulamayı arkaya atıyor.
        }
    }

}
