/*
 * Lets the user search episodes and open one in Izleme_Ekrani. onCreate binds an ArrayAdapter to
 * the list and starts fetchResults on a new thread. That method downloads the episode list, drops
 * episodes of series in AppState.blockedSeries and loads the rest into the adapter on the main
 * thread. Typed text, or the first voice recognition result put into the search view, filters the
 * adapter. Tapping a result stores its details in AppState before opening the player.
 */
package com.bravovel.ocuktube.activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.bravovel.ocuktube.AppState;
import com.bravovel.ocuktube.Izleme_Ekrani;
import com.bravovel.ocuktube.R;
import com.bravovel.ocuktube.model.SearchResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    public ListView resultList = null;
    public ArrayAdapter<SearchResult> resultAdapter;
    SearchView searchView;
    private ImageButton speakButton;
    private List<SearchResult> results = null;
    /**
     * connection, reader and lastLine are only touched inside fetchResults on its worker thread.
     */
    private HttpURLConnection connection;
    private BufferedReader reader;
    private String lastLine;


    /**
     * Runs on a worker thread. It reads the episodes, then clears and refills resultAdapter on the
     * main thread.
     */
    private void fetchResults() {
        try {
            Log.d("arama","1");
            // A plain request to arama.php under AppState.baseUrl; the whole body is read before
            // parsing.
            connection = (HttpURLConnection) new URL(AppState.baseUrl + "arama.php").openConnection();
            connection.connect();
            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder result = new StringBuilder();
            // readLine strips line breaks, so the lines are joined without separators, which is
            // harmless for JSON.
            while ((lastLine = reader.readLine()) != null) {
                result.append(lastLine);
            }
            String response = result.toString();
            Log.d("arama","2");
            JSONObject jsonObject = new JSONObject(response);


            JSONArray episodes = jsonObject.getJSONArray("episode");

            // Filled here and handed to the adapter on the main thread, the only thread that
            // touches the list the adapter shows and filters.
            List<SearchResult> found = new ArrayList<>();
            Log.d("arama","3");

            // episodes of series listed in blockedSeries are left out
            for (int i = 0; i < episodes.length(); i++) {
                JSONObject episode = episodes.getJSONObject(i);
                boolean blocked = false;

                // Stops at the first match; an episode whose "serie" value is in blockedSeries is
                // not added.
                for (int j = 0; j < AppState.blockedSeries.size(); j++) {
                    Timber.d(episode.getInt("serie") + "," + AppState.blockedSeries.get(j));
                    // The int is compared with the list's Integer by value after unboxing; with
                    // serie 3 and blockedSeries [5, 3], the second check matches and the episode
                    // is skipped.
                    if (episode.getInt("serie") == AppState.blockedSeries.get(j)) {
                        blocked = true;
                        break;
                    }


                }

                if (blocked == false)
                    found.add(new SearchResult(episode.getString("value"), episode.getString("name"), episode.getInt("id")));
            }

            Log.d("arama","4");
            runOnUiThread(() -> {
                // Through the adapter, so a query typed before the reply filters the full list.
                resultAdapter.clear();
                resultAdapter.addAll(found);
                resultAdapter.getFilter().filter(searchView.getQuery());
            });



            connection.disconnect();
            Log.d("arama","5");



        } catch (Exception e) {
            // Any failure, whether network, JSON or a missing key, leaves the list as it was and
            // tells the user.
            Timber.d("timber error: %s", e.getMessage());
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show());
        }


    }

    private void onResultSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // getItem indexes the adapter's current, possibly filtered, items, so the position matches
        // what the list shows.
        if (resultAdapter.getItem(i) != null) {
            searchView.clearFocus();
            AppState.currentVideoId = resultAdapter.getItem(i).getValue();
            AppState.currentVideoName = resultAdapter.getItem(i).getName();
            // The episode ID is recorded as watched and the play count raised before the player
            // starts.
            AppState.watchedVideoIds.add(resultAdapter.getItem(i).getId());
            AppState.playCount++;
            startActivity(new Intent(SearchActivity.this, Izleme_Ekrani.class));
        }
    }

    private void startVoiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Konusunuz..");

        try {

            // Request code 10000 is the one onActivityResult checks. If no speech recognizer is
            // installed the launch throws, and the message is shown as a toast; the leading ""
            // guards against a null message.
            startActivityForResult(intent, 10000);

        } catch (Exception e) {

            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of the voice request, with data, is used.
        if (requestCode==10000 && resultCode==RESULT_OK && data!=null){
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            Log.d("soylenen",result.get(0));
            // Passing false fills the box without submitting; the text change listener below then
            // filters the list.
            searchView.setQuery(result.get(0), false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arama);
        searchView = findViewById(R.id.search_view1);
        resultList = findViewById(R.id.search_result_list);
        searchView.setFocusable(true);
        // Expanding the view and requesting focus lets the user type at once.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        speakButton=findViewById(R.id.speakbtn);


        results = new ArrayList<SearchResult>();
        resultAdapter = new ArrayAdapter<SearchResult>(this, android.R.layout.simple_list_item_1, results);
        resultList.setAdapter(resultAdapter);
        // Network work runs off the main thread, since Android rejects network calls made on it.
        new Thread(() -> {
            fetchResults();
        }).start();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false keeps the default submit handling; filtering is already done as
                // the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("search", newText);
                if (resultAdapter != null) {
                    Log.d("search", "filtre");
                    // The filter runs asynchronously and matches against each result's toString.
                    resultAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
startVoiceSearch();
            }
        });

        // Item clicks go to onResultSelected with the tapped position.
        resultList.setOnItemClickListener((adapterView, view, i, l) -> onResultSelected(adapterView, view, i, l));
    }
}
