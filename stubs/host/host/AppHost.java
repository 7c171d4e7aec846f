// Stand-in for the Android host's part that Robolectric leaves out (shared by the start and the tests): it creates
// the manifest's providers as the OS does before the app runs, gives image loads a network that is offline (this
// machine reaches no image server), and starts the API stand-in at the app's address.
package host;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.bravovel.ocuktube.R;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Paths;

import apiserver.ApiServer;
import okhttp3.Request;
import okhttp3.Response;

public class AppHost {

    private static ApiServer api;

    @SuppressWarnings("unchecked")
    public static void createProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** Image fetches fail at once, as on a phone that is offline, so thumbnails show their fallback. */
    public static void offlineImages() throws Exception {
        // Each app starts in a new process on Android; here Picasso's singleton would outlive its app.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
            @Override
            public Response load(Request request) throws IOException {
                throw new IOException("offline: " + request.url());
            }

            @Override
            public void shutdown() {
            }
        }).build());
    }

    /** The API stand-in on the port of the app's ip_adress setting, started once. */
    public static synchronized ApiServer api() throws Exception {
        if (api == null) {
            int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.ip_adress)).getPort();
            api = new ApiServer(Paths.get("stubs/api-data.tsv")).start(port);
        }
        return api;
    }

    public static synchronized void stopApi() {
        if (api != null) {
            api.stop();
            api = null;
        }
    }
}
