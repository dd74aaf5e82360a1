package teddy.bear.wallpaperrzdo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import hk.ids.gws.android.sclick.SClick;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, for the start and the tests: it starts the
 * manifest's providers, launches the launcher activity, lets the main looper and background work run,
 * and starts the activities that the app asks for.
 */
public class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void startProviders() throws Exception {
        PackageManager packageManager = app().getPackageManager();
        for (ProviderInfo provider : packageManager.getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    // as a new process: without the libraries' state of an earlier one (Glide, FileProvider's paths,
    // SClick's clicks), the providers started, and the activity of the launcher intent
    public static ActivityController<? extends Activity> launch(Intent extras) throws Exception {
        Glide.tearDown();
        clear(FileProvider.class, "sCache");
        clear(SClick.class, "lastClicks");
        startProviders();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(intent);
    }

    private static void clear(Class<?> type, String staticMap) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(staticMap);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    // runs the main looper, its clock kept with real time, until done holds or timeoutMs has passed
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long last = System.currentTimeMillis(), end = last + timeoutMs;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (done.getAsBoolean()) {
                return true;
            }
            if (now > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    // waits for the next activity the app asks to start; null if none in timeoutMs
    public static Intent nextStarted(long timeoutMs) {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    // waits for the app to start one of its own activities, and starts it
    public static Activity follow(long timeoutMs) throws ClassNotFoundException {
        Intent intent = nextStarted(timeoutMs);
        return intent == null || intent.getComponent() == null ? null : start(intent).get();
    }
}
