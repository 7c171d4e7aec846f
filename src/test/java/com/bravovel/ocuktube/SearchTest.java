/*
 * Tests SearchActivity opened from Home: it lists every episode once they load, narrows the list
 * as a query is typed, opens the picked episode in Izleme_Ekrani with its id and name in AppState,
 * applies a query typed before the episodes arrive, and leaves out blocked series.
 */
package com.bravovel.ocuktube;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.widget.EditText;
import android.widget.ListView;

import com.bravovel.ocuktube.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends AppTestBase {

    @Test
    public void searchShowsEveryEpisodeOnceLoadedFiltersAsTypedAndOpensThePickedOne() throws Exception {
        click(home(), R.id.search);
        // Only created here, so the observer is registered before start and resume load the
        // episodes.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, nextStarted()).create();
        SearchActivity search = controller.get();
        boolean[] told = {false};
        search.resultAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        controller.start().resume().visible();
        // The adapter's first change comes when the episodes arrive.
        waitUntil(() -> told[0]);
        ListView list = search.findViewById(R.id.search_result_list);
        assertEquals(7, list.getCount());
        ((EditText) search.findViewById(androidx.appcompat.R.id.search_src_text)).setText("orman");
        // Typing "orman" leaves the two matching episodes; the count may change only after the
        // looper runs, hence waitUntil.
        waitUntil(() -> list.getCount() == 2);
        // Position 1 is the second match, Orman Dostları Bölüm 4.
        list.performItemClick(null, 1, 1);
        assertEquals("trVideo0004", AppState.currentVideoId);
        assertEquals("Orman Dostları Bölüm 4", AppState.currentVideoName);
        assertEquals(Izleme_Ekrani.class.getName(), nextStartedName());
    }

    @Test
    public void aQueryTypedBeforeTheEpisodesArriveFiltersThemOnceTheyDo() throws Exception {
        click(home(), R.id.search);
        // hold keeps the API from answering until release, so the query is typed before the
        // episodes arrive.
        api.hold();
        try {
            ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, nextStarted()).create();
            SearchActivity search = controller.get();
            boolean[] filtered = {false};
            search.resultAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onInvalidated() {
                    filtered[0] = true;
                }
            });
            ((EditText) search.findViewById(androidx.appcompat.R.id.search_src_text)).setText("orman");
            controller.start().resume().visible();
            // the filter has run on the list while it was still empty
            waitUntil(() -> filtered[0]);
            api.release();
            ListView list = search.findViewById(R.id.search_result_list);
            waitUntil(() -> list.getCount() == 2);
        } finally {
            // Released again in finally so a failure does not leave the API held.
            api.release();
        }
    }

    @Test
    public void blockedSeriesAreLeftOutOfTheSearch() throws Exception {
        // Series 13 is blocked: its episodes, whose names start with Minik, are dropped and four
        // of seven remain.
        prefs().edit().putInt("yasakli_size", 2).putInt("yasaklilar_0", 0).putInt("yasaklilar_1", 13).commit();
        ListView list = fromHome(R.id.search).findViewById(R.id.search_result_list);
        waitUntil(() -> list.getCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertEquals(false, list.getItemAtPosition(i).toString().startsWith("Minik"));
        }
    }
}
