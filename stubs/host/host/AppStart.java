// The start (a host stand-in, not a test): runs the app in Robolectric as Android would start it, against the API
// stand-in, follows each screen that gets opened and prints its visible texts.
// Run: mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dpick=en|tr|ru|fr]
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovel.ocuktube.activity.ChooseLangActivity;
import com.bravovel.ocuktube.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.api();
        try {
            AppHost.createProviders();
            AppHost.offlineImages();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            while (screen != null) {
                print(screen);
                if (screen instanceof ChooseLangActivity) {
                    // The person picks a language, as they would tap its row.
                    String pick = System.getProperty("pick", "en");
                    screen.findViewById(screen.getResources().getIdentifier(pick + "ll", "id", screen.getPackageName())).performClick();
                }
                screen = next();
            }
        } finally {
            AppHost.stopApi();
        }
    }

    /** Lets the worker threads and the main looper run until a screen is opened, for up to 15 s. */
    private static Activity next() throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void print(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
