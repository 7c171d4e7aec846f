/*
 * Shows one checkbox per series listed in AppState.seriesListJson and lets the user pick which
 * series to block. Series start checked (allowed) unless their ID is among the blocked IDs stored
 * in the "IDvalue" preferences. Those are read as a count under "yasakli_size" and one
 * "yasaklilar_<index>" entry per index. Pressing back writes the boxes' state to the same keys and
 * sets AppState.timerRunning.
 */
package com.bravovel.ocuktube.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravovel.ocuktube.AppState;
import com.bravovel.ocuktube.R;
import com.bravovel.ocuktube.model.Series;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreventActivity extends AppCompatActivity {
    private JSONObject seriesJson;
    private Series[] seriesButtons;
    /**
     * Holds the boxes in series order; a box's position here becomes its "yasaklilar_" index when
     * saving.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();


@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cizgi_film_engelleme);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    LinearLayout llayarlar = findViewById(R.id.llayarlar);

    int cizgisize = 0;
    // Sized again to the series list once it is parsed, so any number of series fits.
    seriesButtons = new Series[200];

    try {
        // The series list is parsed from AppState.seriesListJson, which must hold a JSON object with
        // a "serie" array.
        seriesJson = new JSONObject(AppState.seriesListJson);
        JSONArray series = seriesJson.getJSONArray("serie");
        seriesButtons = new Series[series.length()];
        for (int i = 0; i < series.length(); i++) {
            JSONObject serie = series.getJSONObject(i);
            // Each entry needs "name" and "id"; a missing key stops parsing at that entry.
            seriesButtons[i]=new Series(PreventActivity.this,serie.getString("name"), serie.getInt("id"));
            // Counts only series actually built, so the checkbox loop never reads an unfilled slot
            // if parsing stops early.
            cizgisize++;
        }
    } catch (JSONException e) {
        e.printStackTrace();
        Timber.d("timber hata: %s", e.getMessage());
    }


    Timber.d("timber cizgisize: %s", cizgisize);


    SharedPreferences sharedPreferences = getSharedPreferences("IDvalue", Context.MODE_PRIVATE);
    ArrayList<Integer> cizgisilidler = new ArrayList<>();
    int size = sharedPreferences.getInt("yasakli_size", 0);
    Timber.d("timber size: %s", size);


    for (int i = 0; i < size; i++) {
        // A missing entry reads as 0.
        cizgisilidler.add(i, sharedPreferences.getInt("yasaklilar_" + i, 0));

    }


    for (int i = 0; i < cizgisize; i++) {
        CheckBox cb = new CheckBox(getApplicationContext());
        cb.setText(seriesButtons[i].name);
        // The series ID is kept as the view ID so onBackPressed can read it back with getId.
        cb.setId(seriesButtons[i].id);

        cb.setTextColor(getResources().getColor(R.color.black));
        llayarlar.addView(cb);
        cb.setChecked(true);
        checkBoxes.add(cb);

        // a series whose ID is stored as blocked starts unchecked
        for (int j = 0; j < cizgisilidler.size(); j++) {

            Log.d("KARAŞIALRTIRMa", seriesButtons[i].id+","+cizgisilidler.get(j));
            if (seriesButtons[i].id == cizgisilidler.get(j))
                cb.setChecked(false);

            Log.d("CİZGİSİLDASD", seriesButtons[i].id+"");

        }


    }
    Log.d("SAHRED PERFEFEMNENENE",cizgisilidler.toString());


}
    @Override
    public void onBackPressed() {


        SharedPreferences prefs = getSharedPreferences("IDvalue", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();


        // The count is the number of boxes, not of blocked series: with three series and only the
        // second (ID 7) unchecked, this saves size 3 and entries 0, 7, 0.
        editor.putInt("yasakli_size", checkBoxes.size());
        for (int i = 0; i < checkBoxes.size(); i++) {


            // Writing 0 first overwrites an ID left from an earlier save at this index, so a
            // re-checked series is no longer stored.
            editor.putInt("yasaklilar_" + i, 0);

            // unchecked series are saved as blocked
            if (!checkBoxes.get(i).isChecked()) {
                editor.putInt("yasaklilar_" + i, checkBoxes.get(i).getId());
            }
        }

        editor.apply();
        AppState.timerRunning=true;
        super.onBackPressed();


    }



}
