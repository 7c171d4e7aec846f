/*
 * Home screen that wires six buttons to their screens, reloads the saved filter, blocking and
 * time-limit settings into AppState on every resume, and can cover itself with a lock. The lock's
 * answer is the saved password or, when none is saved, the product of two random numbers from 1 to
 * 6. Opening the lock clears AppState.passwordRequired, which the button listeners check on each
 * click. One static Handler runs a minute-by-minute countdown of AppState.remainingMinutes that
 * all open Homes share, and openHomes tracks them so that only destroying the last Home stops it.
 */
package com.bravovel.ocuktube.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.ocuktube.AppState;
import com.bravovel.ocuktube.Izleme_Ekrani;
import com.bravovel.ocuktube.Izleme_Ekrani2;
import com.bravovel.ocuktube.R;

import java.util.Random;

/**
 * Opened by MainActivity once the data is loaded: opens the other screens, puts the saved settings
 * into AppState, counts the viewing time down once a minute and asks for the password on entry.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Static so the static countDown runnable can save through it; each onCreate sets it again
     * before scheduling the first tick, which comes 60 s later.
     */
    private static SharedPreferences prefs;
    // One countdown for the app, whichever Home is open: the newest Home takes it over.
    private static final Handler handler = new Handler();
    /**
     * Homes created and not yet destroyed; the countdown is removed only when this falls to 0.
     */
    private static int openHomes;

    /**
     * Lowers the remaining minutes by one per run and saves them under kalandakika; 0 stays at 0
     * and the unlimited -1 is left unchanged, yet the runnable still reposts itself every minute.
     * Example: 4 saved minutes become 3, 2, 1, 0 after four ticks, then stay at 0.
     */
    private static final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            if (AppState.remainingMinutes > 0) {
                AppState.remainingMinutes--;
                prefs.edit().putInt("kalandakika", AppState.remainingMinutes).apply();
            }
            // Reposted in every case, so the count goes on until onDestroy of the last Home
            // removes it.
            handler.postDelayed(this, 60000L);
        }
    };

    /**
     * The listener reads AppState.passwordRequired at click time, not at setup, so the same
     * listeners start screens once the lock is opened; while locked a click starts nothing.
     */
    private void opens(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(v -> {
            if (!AppState.passwordRequired) {
                startActivity(new Intent(this, screen));
            }
        });
    }

    /**
     * Every filter defaults to 1 when never saved; remainingMinutes defaults to -1, which
     * countDown never lowers because it is not above 0.
     */
    private void loadSettings() {
        AppState.isdiniFilter = prefs.getInt("isdinishow", 1);
        AppState.group0Filter = prefs.getInt("group0value", 1);
        AppState.group1Filter = prefs.getInt("group1value", 1);
        AppState.group2Filter = prefs.getInt("group2value", 1);
        AppState.group3Filter = prefs.getInt("group3value", 1);
        AppState.groupFiveFilter = prefs.getInt("group5value", 1);

        // 0 marks a slot whose series is not blocked.
        AppState.blockedSeries.clear();
        // Slots 0 to yasakli_size-1 are read after the clear, so a resume never adds a series
        // twice; with no saved size the list stays empty. Example: size 3 with slots 0, 12, 13
        // gives [12, 13].
        for (int i = 0; i < prefs.getInt("yasakli_size", 0); i++) {
            int serie = prefs.getInt("yasaklilar_" + i, 0);
            if (serie != 0) {
                AppState.blockedSeries.add(serie);
            }
        }

        AppState.remainingMinutes = prefs.getInt("kalandakika", -1);
        AppState.timeFinished = prefs.getBoolean("surebitti", false);
    }

    private void showLock() {
        LinearLayout lock = findViewById(R.id.sifrelayout);
        EditText input = findViewById(R.id.sifreinput);
        TextView question = findViewById(R.id.carpmasoru);
        // An empty or missing saved password switches the lock to the multiplication question.
        String answer = prefs.getString("password_ctapp", "");

        if (answer.isEmpty()) {
            Random random = new Random();
            // Each factor is in 1..6, so the expected answer is 1 to 36; e.g. 3 and 5 show "3 x 5
            // = ?" and expect "15".
            int num1 = random.nextInt(6) + 1;
            int num2 = random.nextInt(6) + 1;
            question.setText(num1 + " x " + num2 + " = ?");
            input.setHint(getString(R.string.Answer));
            answer = String.valueOf(num1 * num2);
        } else {
            // With a saved password the question and its info text are hidden, and the typed text
            // must equal the password exactly.
            findViewById(R.id.carpmabilgi).setVisibility(View.GONE);
            question.setVisibility(View.GONE);
        }
        lock.setVisibility(View.VISIBLE);

        // Final copy of answer for the lambda, since answer may be reassigned above.
        String expected = answer;
        findViewById(R.id.sifrebutton).setOnClickListener(v -> {
            if (input.getText().toString().equals(expected)) {
                lock.setVisibility(View.GONE);
                AppState.passwordRequired = false;
            } else {
                Toast.makeText(this, getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
            }
            // The field is emptied after every attempt, right or wrong.
            input.setText("");
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Set before the listeners and the lock, which read prefs.
        prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);

        opens(R.id.watch, Izleme_Ekrani.class);
        opens(R.id.viewcount, Izleme_Ekrani2.class);
        opens(R.id.search, SearchActivity.class);
        opens(R.id.parentzone, ParentZone.class);
        opens(R.id.settings, SettingsActivity.class);
        opens(R.id.about, AboutUsActivity.class);

        // Read only at creation; loadSettings does not touch it, so a resume keeps an opened lock
        // open.
        AppState.passwordRequired = prefs.getBoolean("giristesifre", false);
        if (AppState.passwordRequired) {
            showLock();
        }
        // Removing before posting makes the newest Home restart the minute from now and keeps a
        // single pending countdown however many Homes exist.
        openHomes++;
        handler.removeCallbacks(countDown);
        handler.postDelayed(countDown, 60000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings and the series blocking screen save their choices just before coming back here.
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        // Pre-decrement: closing an earlier Home while another is open leaves the countdown
        // running; only the last one removes it.
        if (--openHomes == 0) {
            handler.removeCallbacks(countDown);
        }
        super.onDestroy();
    }
}
