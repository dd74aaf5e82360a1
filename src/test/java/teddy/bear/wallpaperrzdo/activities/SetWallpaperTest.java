/*
 * Tests setting wallpapers from the slider. Most paths open the set dialog after the debounce, tap
 * an entry and accept the rewarded ad, then read the home and lock bitmaps from Robolectric's
 * WallpaperManager shadow. Other tests cover an interstitial that replaces the reward when
 * AdsUtils says so, a cancelled reward dialog, the crop screen, handing the picture to other apps,
 * and a GIF sent to a live wallpaper whose engine draws on a bitmap.
 */
package teddy.bear.wallpaperrzdo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import teddy.bear.wallpaperrzdo.Host;
import teddy.bear.wallpaperrzdo.R;
import teddy.bear.wallpaperrzdo.benkkstudio.AdsUtils;
import teddy.bear.wallpaperrzdo.utilities.SetGIFAsWallpaperService;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperTest {

    private static Bitmap wallpaper(int which) {
        // which is FLAG_SYSTEM or FLAG_LOCK. Null means nothing has been set for that target.
        return shadowOf(WallpaperManager.getInstance(Host.app())).getBitmap(which);
    }

    // opens the set-wallpaper dialog and taps one of its entries
    private static void choose(ActivityImageSlider slider, int entry) {
        // The debounce wait comes first, because an earlier choice in the same test may have
        // tapped the slider less than a second ago.
        Screens.pressAfterDebounce(slider.set_wallpaper);
        Screens.click(entry);
    }

    @Test
    public void homeLockAndBothAreSetBehindTheRewardedAdCroppedToTheScreenWhenFullScreen() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        choose(slider, R.id.Home);
        Screens.showAds();
        assertTrue(Host.runUntil(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null, 5000));
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK));
        // Without full screen, the Nature image keeps its own 600-pixel width.
        assertEquals(600, wallpaper(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals(1, Screens.adsShown("stand-in-rewarded"));

        choose(slider, R.id.Lock);
        Screens.showAds();
        assertTrue(Host.runUntil(() -> wallpaper(WallpaperManager.FLAG_LOCK) != null, 5000));

        // FULL_SCREEN is committed before the choice, so setting Both scales each bitmap to the
        // display's real size.
        slider.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("FULL_SCREEN", true).commit();
        choose(slider, R.id.Both);
        Screens.showAds();
        Point screen = new Point();
        slider.getWindowManager().getDefaultDisplay().getRealSize(screen);
        assertTrue(Host.runUntil(() -> wallpaper(WallpaperManager.FLAG_SYSTEM).getWidth() == screen.x
                && wallpaper(WallpaperManager.FLAG_LOCK).getWidth() == screen.x, 5000));
        assertEquals(screen.y, wallpaper(WallpaperManager.FLAG_LOCK).getHeight());
    }

    @Test
    public void interstitialTakesTheRewardsPlaceWhenTheServerSaysSo() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        // With this static flag on, the set goes straight through after an interstitial, so no
        // reward dialog is answered here.
        AdsUtils.GUNAKAN_INTER_UNTUK_BAGIAN_SET = true;
        long shown = Screens.adsShown("stand-in-interstitial");
        choose(slider, R.id.Home);
        assertTrue(Host.runUntil(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null, 5000));
        assertEquals(shown + 1, Screens.adsShown("stand-in-interstitial"));
        assertEquals(0, Screens.adsShown("stand-in-rewarded"));
    }

    @Test
    public void cancelledRewardDialogSetsNothing() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        choose(slider, R.id.Both);
        String reward = slider.getString(R.string.reward_message);
        assertTrue(Host.runUntil(() -> Screens.find(Screens.dialog().getWindow().getDecorView(), reward) != null, 5000));
        Screens.dialog().cancel();
        // A one-second wait gives any set time to happen; none may have happened, and the refresh
        // spinner must be stopped.
        Host.runUntil(() -> false, 1000);
        assertNull(wallpaper(WallpaperManager.FLAG_SYSTEM));
        assertFalse(slider.lyt_spinner.isRefreshing());
    }

    @Test
    public void cropScreenSetsThePartInView() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        choose(slider, R.id.crop);
        Screens.showAds();
        Intent intent = Host.nextStarted(5000);
        assertEquals(slider.fileWallpaper.getPath(), intent.getStringExtra("WALLPAPER_IMAGE_URL"));
        ActivitySetAsWallpaper crop = (ActivitySetAsWallpaper) Host.start(intent).get();
        HorizontalScrollView scroll = crop.findViewById(R.id.scroll);
        ImageView image = crop.findViewById(R.id.crop_image);
        // The expected width is the scroll view's width scaled by 400 over the image's shown
        // height. For example, a 300-pixel view over an image shown 800 high gives 150.
        scroll.scrollTo(100, 0);
        crop.findViewById(R.id.set_wallpaper).performClick();
        Bitmap part = wallpaper(WallpaperManager.FLAG_SYSTEM);
        assertEquals(400, part.getHeight());
        assertEquals(Math.round(scroll.getWidth() * 400f / image.getHeight()), part.getWidth());
        assertTrue(part.getWidth() < 600);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void otherAppsGetThePictureToAttach() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        Screens.pressAfterDebounce(slider.set_wallpaper);
        // The entry is visible because the launch settings turn on setting the wallpaper with
        // other apps.
        assertEquals(View.VISIBLE, Screens.dialog().findViewById(R.id.Otherapp).getVisibility());
        Screens.click(R.id.Otherapp);
        Screens.showAds();
        // The started intent is a chooser that wraps ACTION_ATTACH_DATA.
        Intent attach = Host.nextStarted(5000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpeg", attach.getType());
        assertEquals("teddy.bear.wallpaperrzdo.provider", attach.getData().getAuthority());
    }

    @Test
    public void gifGoesToTheLiveWallpaperWhoseEngineDrawsItsFrames() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.ANIMATED);
        // No entry is tapped: for the GIF, the set button goes straight to the reward dialog.
        Screens.pressAfterDebounce(slider.set_wallpaper);
        Screens.showAds();
        Intent picker = Host.nextStarted(5000);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName component = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(SetGIFAsWallpaperService.class.getName(), component.getClassName());

        // The picker only names the service, so the test builds it itself to drive an engine.
        WallpaperService.Engine engine = Robolectric.buildService(SetGIFAsWallpaperService.class).create().get().onCreateEngine();
        // The engine draws through lockCanvas, which here returns a canvas over this 90 by 160
        // bitmap.
        Bitmap surface = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        engine.onSurfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(surface);
            }
        });
        engine.onVisibilityChanged(true);
        // The first frame is drawn red at once. Within 2 s the next frame turns the centre blue.
        assertEquals(Color.RED, surface.getPixel(45, 80));
        assertTrue(Host.runUntil(() -> surface.getPixel(45, 80) == Color.BLUE, 2000));
        engine.onVisibilityChanged(false);
        // After the engine is hidden, the bitmap is blanked. A second later it must still be
        // black, which shows that frames stop while the engine is not visible.
        surface.eraseColor(Color.BLACK);
        Host.runUntil(() -> false, 1200);
        assertEquals(Color.BLACK, surface.getPixel(45, 80));
    }
}
