/*
 * Launches the splash screen and the screen it starts, and waits until the app-open ad's load is
 * logged under the "App" tag that App.log writes to. It then stops both activities so the process
 * goes to the background, and checks that no app-open ad shows while it is there. Finally it
 * brings the main screen back and expects exactly one shown.
 */
package teddy.bear.wallpaperrzdo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import teddy.bear.wallpaperrzdo.Host;

// alone in its class: the process lifecycle counts every activity started in this JVM
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    @Test
    public void appOpenAdShowsWhenTheAppComesBackToTheForeground() throws Exception {
        ActivityController<? extends Activity> splash = Host.launch(null);
        ActivityController<? extends Activity> main = Host.start(Host.nextStarted(5000));
        assertTrue(Host.runUntil(() -> ShadowLog.getLogsForTag("App").stream()
                .anyMatch(log -> log.msg.startsWith("AdmobOpenAds onAdLoaded")), 5000));
        splash.pause().stop();
        main.pause().stop();
        // A condition that is never true just lets queued work run for the full 1000 ms before the
        // count is checked.
        Host.runUntil(() -> false, 1000);
        assertEquals(0, Screens.adsShown("stand-in-app-open"));
        main.start().resume();
        assertTrue(Host.runUntil(() -> Screens.adsShown("stand-in-app-open") == 1, 3000));
    }
}
