/*
 * Robolectric tests of the ad flow on real app screens. One checks that a banner view shows on the
 * image screen once consent has started the ads. Another counts interstitials shown across
 * category taps against the random tap count AdsUtils draws. A third checks isGDPR.md5 against a
 * fixed digest of "abc".
 */
package teddy.bear.wallpaperrzdo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teddy.bear.wallpaperrzdo.Host;
import teddy.bear.wallpaperrzdo.R;
import teddy.bear.wallpaperrzdo.benkkstudio.AdsUtils;
import teddy.bear.wallpaperrzdo.benkkstudio.isGDPR;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void consentStartsTheAdsAndTheBannerShowsOnTheImageScreen() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        ViewGroup banner = slider.findViewById(R.id.banner_container);
        // The banner is added asynchronously, so the test waits up to 3000 ms for an AdView as the
        // container's first child.
        assertTrue(Host.runUntil(() -> banner.getChildAt(0) instanceof AdView, 3000));
    }

    @Test
    public void interstitialShowsOnEveryRandomthCategoryTap() throws Exception {
        MainActivity main = Screens.home();
        // Keeps tapping until the first interstitial shows. Every tap must still open the next
        // screen, and the tap count may not pass INTER_RANDOM_END + 1.
        for (int tap = 1; Screens.adsShown("stand-in-interstitial") == 0; tap++) {
            assertTrue(tap <= AdsUtils.INTER_RANDOM_END + 1);
            Screens.tapCategory(main, Screens.NATURE);
            assertNotNull(Host.nextStarted(5000));
        }
        // the next interstitial's load draws the tap count, from INTER_RANDOM_START to INTER_RANDOM_END
        assertTrue(Host.runUntil(() -> AdsUtils.random != 1, 3000));
        int every = AdsUtils.random;
        assertTrue(every >= AdsUtils.INTER_RANDOM_START && every <= AdsUtils.INTER_RANDOM_END);
        for (int tap = 1; tap <= every; tap++) {
            Screens.tapCategory(main, Screens.NATURE);
            assertNotNull(Host.nextStarted(5000));
            // Checks the count after every tap: it stays 1 until tap number every, where it
            // becomes 2.
            assertEquals(tap == every ? 2 : 1, Screens.adsShown("stand-in-interstitial"));
        }
    }

    @Test
    public void md5HashesToHex() {
        // Expects 32 lowercase hex digits, so any change in digest or formatting fails this test.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", isGDPR.md5("abc"));
    }
}
