/*
 * Tests HomeActivity reached through the app's normal start: its buttons start the expected
 * screens, a resume reloads the saved settings into AppState, the shared minute countdown keeps
 * going across two Homes and stops at zero, and the entry lock opens with the saved password or
 * with the multiplication answer.
 */
package com.bravovel.ocuktube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravovel.ocuktube.activity.AboutUsActivity;
import com.bravovel.ocuktube.activity.HomeActivity;
import com.bravovel.ocuktube.activity.ParentZone;
import com.bravovel.ocuktube.activity.SearchActivity;
import com.bravovel.ocuktube.activity.SettingsActivity;

import android.view.View;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTestBase {

    @Test
    public void homeOpensEveryOtherScreenAndAboutShowsItsPage() throws Exception {
        HomeActivity home = home();
        // Buttons and screens pair up by index.
        int[] buttons = {R.id.watch, R.id.viewcount, R.id.search, R.id.parentzone, R.id.settings, R.id.about};
        Class<?>[] screens = {Izleme_Ekrani.class, Izleme_Ekrani2.class, SearchActivity.class, ParentZone.class,
            SettingsActivity.class, AboutUsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            // nextStartedName consumes each intent, so every click is checked on its own.
            assertEquals(screens[i].getName(), nextStartedName());
        }
        click(home, R.id.about);
        AboutUsActivity about = follow();
        ArrayList<View> page = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(page, app.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        // page.get(0) fails if the about text is nowhere in the window.
        assertTrue(page.get(0).isShown());
    }

    @Test
    public void homePutsTheSavedSettingsIntoAppStateEachTimeItComesBack() throws Exception {
        HomeActivity home = home();
        assertEquals(1, AppState.group0Filter);
        assertEquals(1, AppState.isdiniFilter);
        // Nothing saved yet, so the filters are at their default 1 and the limit at -1.
        assertEquals(-1, AppState.remainingMinutes);
        // Slot 0 holds 0 and is skipped, so only 12 and 13 are expected as blocked.
        prefs().edit().putInt("group2value", 0).putInt("isdinishow", 0).putInt("yasakli_size", 3)
                .putInt("yasaklilar_0", 0).putInt("yasaklilar_1", 12).putInt("yasaklilar_2", 13)
                .putInt("kalandakika", 5).commit();
        // pause then resume runs onResume, where loadSettings reads the new values.
        controller(home).pause().resume();
        assertEquals(0, AppState.group2Filter);
        // group3value was never saved, so its default 1 applies.
        assertEquals(1, AppState.group3Filter);
        assertEquals(0, AppState.isdiniFilter);
        assertEquals(List.of(12, 13), AppState.blockedSeries);
        assertEquals(5, AppState.remainingMinutes);
    }

    @Test
    public void theTimeLimitCountsDownOnceAMinuteHoweverManyHomesAreOpenAndStopsAtZero() throws Exception {
        prefs().edit().putInt("kalandakika", 4).commit();
        home();
        // 61 s lets one 60 s tick run: 4 becomes 3, in AppState and in prefs.
        idleFor(Duration.ofSeconds(61));
        assertEquals(3, AppState.remainingMinutes);
        assertEquals(3, prefs().getInt("kalandakika", -1));
        // a change of language opens a second Home over the first
        HomeActivity second = start(HomeActivity.class);
        // The second Home restarted the one pending countdown, so 61 s still gives a single tick:
        // 3 to 2.
        idleFor(Duration.ofSeconds(61));
        assertEquals(2, prefs().getInt("kalandakika", -1));
        // back to the first Home, the time still counts
        controller(second).pause().stop().destroy();
        idleFor(Duration.ofSeconds(61));
        assertEquals(1, prefs().getInt("kalandakika", -1));
        // Three more minutes: one tick takes 1 to 0 and the others leave it at 0.
        idleFor(Duration.ofMinutes(3));
        assertEquals(0, AppState.remainingMinutes);
        assertEquals(0, prefs().getInt("kalandakika", -1));
    }

    @Test
    public void passwordOnEntryLocksHomeUntilTheSavedPasswordIsGiven() throws Exception {
        prefs().edit().putBoolean("giristesifre", true).putString("password_ctapp", "1234").commit();
        HomeActivity home = home();
        assertTrue(locked(home));
        // While locked the click starts nothing.
        click(home, R.id.settings);
        assertNull(nextStarted());
        unlock(home, "4321", "1234");
        click(home, R.id.settings);
        assertEquals(SettingsActivity.class.getName(), nextStartedName());
    }

    @Test
    public void withoutASavedPasswordTheEntryLockAsksAMultiplication() throws Exception {
        prefs().edit().putBoolean("giristesifre", true).commit();
        HomeActivity home = home();
        assertTrue(locked(home));
        // answer() reads the shown question, so the random factors need not be known.
        enter(home, answer(home));
        assertFalse(locked(home));
    }
}
