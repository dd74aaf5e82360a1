/*
 * Tests ActivityImageSlider from end to end. Each test reaches the slider through Screens, then
 * checks the cached file, the server's view and download counters, favourites, the info dialog,
 * full screen, share, download and reload. A local chunked HTTP server, built here, can hold a
 * download after its first kilobyte or cut it short. That checks that a stopped screen still
 * finishes and that a partial file is removed. Server counters change asynchronously, so tests
 * poll them with Host.runUntil instead of reading them once.
 */
package teddy.bear.wallpaperrzdo.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import teddy.bear.wallpaperrzdo.Host;
import teddy.bear.wallpaperrzdo.R;
import teddy.bear.wallpaperrzdo.utilities.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class ImageSliderTest {

    /**
     * The bytes served for the Nature wallpaper. Cache and saved files are compared with them by
     * content or by length.
     */
    private static final File A_JPG = new File("stubs/server/data/upload/a.jpg");

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDownloadedWallpaperAndCountsTheView() throws Exception {
        // Read before the slider opens, so the later check proves this visit raised the count by
        // exactly one.
        int views = Screens.natureWallpaper().optInt("views");
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        assertArrayEquals(Screens.bytes(A_JPG), Screens.bytes(slider.fileWallpaper));
        // The cached copy must sit under the app's cache directory.
        assertTrue(slider.fileWallpaper.getPath().startsWith(slider.getCacheDir().getPath()));
        assertTrue(Host.runUntil(() -> slider.wallpaper_image.getDrawable() != null, 5000));
        assertNotNull(slider.blur_image.getDrawable());
        assertEquals("4 KB", slider.valueSize.getText().toString());
        assertEquals("600 x 400", slider.valueResolution.getText().toString());
        // Polls the server for up to 5 s until the count is one above the value read at the start.
        assertTrue(Host.runUntil(() -> Screens.natureWallpaper().optInt("views") == views + 1, 5000));
    }

    // a server on this machine that sends the first KB of a.jpg at once and the rest, when whole, once go opens
    private static String imageServer(CountDownLatch go, boolean whole) throws IOException {
        // Port 0 lets the system pick a free port, so one test can start several servers. The
        // chosen port goes into the returned URL.
        ServerSocket server = new ServerSocket(0);
        byte[] image = Screens.bytes(A_JPG);
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Skips the request headers up to the blank line that ends them. The path is
                    // never read, so any file name in the URL gets the same image.
                    while (!request.readLine().isEmpty()) {
                    }
                    OutputStream response = socket.getOutputStream();
                    // Chunked encoding needs no total length up front. The chunk size 400 is hex
                    // for the 1024 bytes written next.
                    response.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes());
                    response.write(image, 0, 1024);
                    response.write("\r\n".getBytes());
                    response.flush();
                    // Holds the connection after the first chunk until the latch reaches zero. A
                    // latch made with count 0 lets it go straight on.
                    go.await();
                    // With whole false, the socket closes without the zero-length last chunk, so
                    // the client gets a truncated body.
                    if (whole) {
                        // The remaining length in hex; for example, a 4096-byte image leaves 3072,
                        // written as c00.
                        response.write(String.format("%x\r\n", image.length - 1024).getBytes());
                        response.write(image, 1024, image.length - 1024);
                        response.write("\r\n0\r\n\r\n".getBytes());
                    }
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so the endless accept loop does not keep the JVM alive after the tests
        // end.
        thread.setDaemon(true);
        thread.start();
        return "http://localhost:" + server.getLocalPort() + "/";
    }

    @Test
    public void cachedFileIsKeptWithinItsListedSizeElseDroppedAndRetryLoadsItAgain() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        // 1.16 MB is listed as 1.2 MB
        slider.wallpaper.size = "1.2 MB";
        try (FileOutputStream output = new FileOutputStream(slider.fileWallpaper)) {
            // (int)(1.16 * 1024 * 1024) is 1,216,348 bytes.
            output.write(new byte[(int) (1.16 * 1024 * 1024)]);
        }
        // Against a listed 1.2 MB, the 1,216,348-byte file counts as matching, so the cache file
        // is kept.
        slider.loadWallpaper();
        assertTrue(slider.fileWallpaper.exists());
        slider.wallpaper.size = "4 KB";
        try (FileOutputStream output = new FileOutputStream(slider.fileWallpaper)) {
            output.write(new byte[50 * 1024]);
        }
        // A 51,200-byte file against a listed 4 KB does not match, so loadWallpaper deletes it and
        // shows the error with a retry option.
        slider.loadWallpaper();
        assertFalse(slider.fileWallpaper.exists());
        assertTrue(Host.runUntil(() -> Screens.find(slider.container, slider.getString(R.string.msg_error)) != null, 2000));
        Screens.find(slider.container, slider.getString(R.string.option_retry)).performClick();
        // Retry downloads again, so the file ends at the real image length.
        assertTrue(Host.runUntil(() -> slider.fileWallpaper.length() == A_JPG.length(), 10000));
    }

    @Test
    public void downloadGoesOnWhileTheScreenIsLeftAndOneCutShortLeavesNoFile() throws Exception {
        // Opens the slider by hand instead of through Screens.slider to keep the
        // ActivityController, which can pause and stop the screen.
        Screens.tapCategory(Screens.home(), Screens.NATURE);
        ActivityController<? extends Activity> controller = Host.start(Host.nextStarted(10000));
        ActivityImageSlider slider = (ActivityImageSlider) controller.get();
        assertTrue(Host.runUntil(() -> slider.readySet, 10000));
        CountDownLatch go = new CountDownLatch(1);
        // Cleared so that the next wait sees readySet set again by this load and not by the first
        // one.
        slider.readySet = false;
        slider.wallpaper.type = "url";
        slider.wallpaper.image_url = imageServer(go, true) + "held.jpg";
        slider.loadWallpaper();
        // The screen is stopped while the server holds back the rest of the body. Only then is the
        // latch released, so the download must finish without the screen in front.
        controller.pause().stop();
        go.countDown();
        controller.start().resume();
        assertTrue(Host.runUntil(() -> slider.readySet, 5000));
        assertEquals(A_JPG.length(), slider.fileWallpaper.length());

        // The latch is already at zero, so this server sends the first kilobyte and closes at
        // once.
        slider.wallpaper.image_url = imageServer(go, false) + "cut.jpg";
        slider.loadWallpaper();
        assertTrue(Host.runUntil(() -> Screens.find(slider.container, slider.getString(R.string.msg_error)) != null, 5000));
        assertFalse(slider.fileWallpaper.exists());
    }

    @Test
    public void starAddsAndRemovesTheFavourite() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        DBHelper dbHelper = new DBHelper(slider);
        slider.btn_favorite.performClick();
        // "1" is the Nature wallpaper's id, as the info dialog test shows.
        assertTrue(dbHelper.isFavoritesExist("1"));
        assertEquals(R.drawable.ic_star_red, shadowOf(slider.btn_favorite.getDrawable()).getCreatedFromResId());
        slider.btn_favorite.performClick();
        assertTrue("a second tap within a second is ignored", dbHelper.isFavoritesExist("1"));
        // Waits past the one-second debounce, so this second tap counts.
        Screens.pressAfterDebounce(slider.btn_favorite);
        assertFalse(dbHelper.isFavoritesExist("1"));
        assertEquals(R.drawable.ic_star_white, shadowOf(slider.btn_favorite.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void infoShowsTheDetailsAndTagChips() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        slider.info.performClick();
        View info = Screens.dialog().getWindow().getDecorView();
        // A condition that is never true makes runUntil a plain 200 ms wait, which gives the
        // dialog's tag list time to fill.
        Host.runUntil(() -> false, 200);
        assertEquals("1", text(info, R.id.itemid));
        assertEquals("Nature", text(info, R.id.txt_category_name));
        assertEquals("image/jpeg", text(info, R.id.txt_mime_type));
        RecyclerView tags = info.findViewById(R.id.recycler_view_tags);
        // The Nature wallpaper has three tags, with "orange" second.
        assertEquals(3, tags.getChildCount());
        assertEquals("orange", ((TextView) tags.getChildAt(1)).getText().toString());

        slider = Screens.slider(Screens.ANIMALS);
        slider.info.performClick();
        // The Animals wallpaper has no tags, so the whole tag section must be hidden.
        assertEquals(View.GONE, Screens.dialog().findViewById(R.id.lyt_tags).getVisibility());
    }

    @Test
    public void imageOpensFullScreenAndATapClosesIt() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        slider.wallpaper_image.performClick();
        Intent intent = Host.nextStarted(1000);
        // Full screen gets the path of the cached file, not the server URL.
        assertEquals(slider.fileWallpaper.getPath(), intent.getStringExtra("fullscreen"));
        FullScreenImageView fullScreen = (FullScreenImageView) Host.start(intent).get();
        assertTrue(Host.runUntil(() -> fullScreen.imageFull.getDrawable() != null, 5000));
        fullScreen.imageFull.performClick();
        assertTrue(fullScreen.isFinishing());
    }

    @Test
    public void shareSendsTheCachedPictureWithItsMimeType() throws Exception {
        // The Animals wallpaper is the PNG, so the share intent must carry image/png.
        ActivityImageSlider slider = Screens.slider(Screens.ANIMALS);
        shadowOf(slider).clickMenuItem(R.id.share);
        Intent chooser = Host.nextStarted(5000);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI comes from the app's file provider. Reading it must yield as many bytes
        // as the served b.png.
        assertEquals("teddy.bear.wallpaperrzdo.provider", uri.getAuthority());
        assertEquals(new File("stubs/server/data/images/b.png").length(),
                slider.getContentResolver().openInputStream(uri).readAllBytes().length);
    }

    @Test
    public void downloadSavesToPicturesThenShowsTheInterstitialAndCounts() throws Exception {
        int downloads = Screens.natureWallpaper().optInt("downloads");
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        // Counted from the logs before the tap, so the check afterwards proves this download
        // showed exactly one interstitial.
        long shown = Screens.adsShown("stand-in-interstitial");
        shadowOf(slider).clickMenuItem(R.id.downlaod);
        // The copy goes into a folder named after the app in public Pictures, under the served
        // file name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                slider.getString(R.string.app_name) + "/a.jpg");
        assertTrue(Host.runUntil(() -> saved.length() == A_JPG.length(), 5000));
        assertTrue(Host.runUntil(() -> Screens.natureWallpaper().optInt("downloads") == downloads + 1, 8000));
        assertEquals(shown + 1, Screens.adsShown("stand-in-interstitial"));

        // A latch of zero makes the server send one kilobyte and close, so this download must
        // fail, log under tag App, and leave no cut.jpg.
        slider.downloadWallpaper(imageServer(new CountDownLatch(0), false) + "cut.jpg");
        assertTrue(Host.runUntil(() -> ShadowLog.getLogsForTag("App").stream().anyMatch(log -> log.msg.startsWith("download failed")), 5000));
        assertFalse(new File(saved.getParentFile(), "cut.jpg").exists());
    }

    @Test
    public void reloadDeletesTheCachedFileAndLoadsAgain() throws Exception {
        ActivityImageSlider slider = Screens.slider(Screens.NATURE);
        // Overwrites the cache with zeroes of the right length, so only a content comparison can
        // show that reload fetched the image again.
        try (FileOutputStream output = new FileOutputStream(slider.fileWallpaper)) {
            output.write(new byte[(int) A_JPG.length()]);
        }
        shadowOf(slider).clickMenuItem(R.id.reload);
        assertTrue(Host.runUntil(() -> slider.fileWallpaper.exists()
                && Arrays.equals(Screens.bytes(A_JPG), Screens.bytes(slider.fileWallpaper)), 10000));
    }
}
