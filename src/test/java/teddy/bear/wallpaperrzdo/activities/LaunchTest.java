/*
 * Launches the app with Host.launch and checks which screen comes next and which server settings
 * reach SharedPref, Config and AdsUtils. It covers an online launch, an offline launch, external
 * links, and server answers that lack keys or are not valid. The last test rewrites the server's
 * JSON files on disk and restores them in finally, so other tests see the original data.
 */
package teddy.bear.wallpaperrzdo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import teddy.bear.wallpaperrzdo.Host;
import teddy.bear.wallpaperrzdo.benkkstudio.AdsUtils;
import teddy.bear.wallpaperrzdo.utilities.Config;
import teddy.bear.wallpaperrzdo.utilities.SharedPref;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static String nextScreen() {
        Intent next = Host.nextStarted(10000);
        // A started intent with no component is an opened link, so its data string names it.
        // Otherwise the activity class name does.
        return next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    @Test
    public void launchStoresTheServerSettingsAndOpensHome() throws Exception {
        Host.launch(null);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals("1.0", new SharedPref(Host.app()).GET_APP_VERSION());
        assertEquals("1.0", Config.APP_VERSION);
        // Column count 3 comes from the settings answer. The bad-value test replaces this "3" with
        // a word.
        assertEquals(3, Config.NUM_OF_COLUMNS_Category_Detail);
        assertTrue(Config.ENABLE_SET_WALLPAPER_WITH_OTHER_APPS);
        assertEquals("stand-in-interstitial", AdsUtils.ADMOB_INTER);
        assertEquals(2, AdsUtils.INTER_RANDOM_START);
    }

    @Test
    public void offlineLaunchUsesTheStoredSettings() throws Exception {
        // With no active network, the launch cannot reach the server. APP_NAME must then come from
        // the value stored in SharedPref on the next line.
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new SharedPref(Host.app()).SET_APP_NAME("Stored name");
        Host.launch(null);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals("Stored name", Config.APP_NAME);
    }

    @Test
    public void externalLinkOpensOverHomeUnlessNoUrlOrANotification() throws Exception {
        Host.launch(new Intent().putExtra("external_link", "https://wallpapers.example/news"));
        // the latest start comes first: the link, over the home screen started before it
        assertEquals("https://wallpapers.example/news", nextScreen());
        assertEquals(MainActivity.class.getName(), nextScreen());

        // "no_url" counts as no link, so only the home screen opens.
        Host.launch(new Intent().putExtra("external_link", "no_url"));
        assertEquals(MainActivity.class.getName(), nextScreen());
        // A notification id with a link still opens only home. The null that follows proves no
        // second screen was started.
        Host.launch(new Intent().putExtra("nid", 5L).putExtra("external_link", "https://wallpapers.example/news"));
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertNull(Host.nextStarted(1500));
    }

    @Test
    public void anAnswerWithoutAKeyOrWithABadValueStillOpensHome() throws Exception {
        Path ads = Path.of("stubs/server/data/iklan/bear.json"), settings = Path.of("stubs/server/data/settings.json");
        String adsJson = Files.readString(ads), settingsJson = Files.readString(settings);
        try {
            // no ad ids, no settings, a column count that is no number, a settings answer that is no JSON
            for (String[] answer : new String[][]{{"{}", settingsJson}, {adsJson, "{}"},
                    {adsJson, settingsJson.replace("\"3\"", "\"three\"")}, {adsJson, ""}}) {
                Files.writeString(ads, answer[0]);
                Files.writeString(settings, answer[1]);
                Host.launch(null);
                assertEquals(MainActivity.class.getName(), nextScreen());
            }
        } finally {
            // Restores both files even when an assertion fails, since the other tests read them.
            Files.writeString(ads, adsJson);
            Files.writeString(settings, settingsJson);
        }
    }
}
