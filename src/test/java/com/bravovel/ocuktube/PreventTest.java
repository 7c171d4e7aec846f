/*
 * Tests the series blocking screen: it shows one checkbox per series, saves unchecked ones as
 * blocked on back in the yasakli_size and yasaklilar_i slots with 0 for unblocked ones, shows the
 * saved choice when reopened, and after Home's resume the watch list leaves the blocked series
 * out.
 */
package com.bravovel.ocuktube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.bravovel.ocuktube.activity.HomeActivity;
import com.bravovel.ocuktube.activity.PreventActivity;

import org.junit.Test;

import java.util.List;

public class PreventTest extends AppTestBase {

    @Test
    public void uncheckedSeriesAreSavedAsBlockedOnBackAndLeftOutOfTheWatchList() throws Exception {
        HomeActivity home = home();
        PreventActivity prevent = start(PreventActivity.class);
        LinearLayout boxes = prevent.findViewById(R.id.llayarlar);
        // Three series give three boxes, and each starts checked.
        assertEquals(3, boxes.getChildCount());
        CheckBox forest = (CheckBox) boxes.getChildAt(1);
        assertEquals("Orman Dostları", forest.getText().toString());
        assertTrue(forest.isChecked());
        forest.setChecked(false);
        prevent.onBackPressed();
        assertEquals(3, prefs().getInt("yasakli_size", 0));
        // Slot 0 is the unblocked first series, saved as 0; slot 1 is the blocked one, id 12.
        assertEquals(0, prefs().getInt("yasaklilar_0", -1));
        assertEquals(12, prefs().getInt("yasaklilar_1", 0));

        boxes = start(PreventActivity.class).findViewById(R.id.llayarlar);
        assertFalse(((CheckBox) boxes.getChildAt(1)).isChecked());
        assertTrue(((CheckBox) boxes.getChildAt(0)).isChecked());

        controller(home).pause().resume();
        assertEquals(List.of(12), AppState.blockedSeries);
        click(home, R.id.watch);
        Izleme_Ekrani watch = follow();
        // Seven episodes minus the two of the blocked series leave five.
        assertEquals(5, titles(watch).size());
        for (String title : titles(watch)) {
            assertFalse(title.startsWith("Orman"));
        }
    }
}
