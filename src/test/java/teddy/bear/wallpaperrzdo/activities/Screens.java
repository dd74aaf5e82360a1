/*
 * Shared steps for the activity tests. home launches the app and waits for the three category
 * rows; tapCategory and slider go on to the image screen, and slider waits for the wallpaper to
 * load. dialog, click and showAds drive the latest dialog. Other helpers count shown ads from the
 * Ads log tag, fetch live counters from the server through Tools.getJSONString, search a view tree
 * by text, and read files. Every wait goes through Host.runUntil with a time limit in
 * milliseconds.
 */
package teddy.bear.wallpaperrzdo.activities;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import teddy.bear.wallpaperrzdo.Host;
import teddy.bear.wallpaperrzdo.R;
import teddy.bear.wallpaperrzdo.utilities.Constant;
import teddy.bear.wallpaperrzdo.utilities.Tools;

// the steps a user takes to reach a screen, from the launcher, with the stand-in server
class Screens {
    /**
     * Row indices in the home list, which tests use as child positions, so the list must keep this
     * order.
     */
    static final int NATURE = 0, ANIMALS = 1, ANIMATED = 2;

    static MainActivity home() throws Exception {
        Host.launch(null);
        MainActivity main = (MainActivity) Host.follow(5000);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(Host.runUntil(() -> list.getChildCount() == 3, 10000));
        return main;
    }

    static void tapCategory(MainActivity main, int category) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The click goes to the category image inside the row, not to the row view.
        list.getChildAt(category).findViewById(R.id.category_image).performClick();
    }

    // the image screen of the category's wallpaper, downloaded and shown
    static ActivityImageSlider slider(int category) throws Exception {
        tapCategory(home(), category);
        ActivityImageSlider slider = (ActivityImageSlider) Host.follow(10000);
        // readySet marks the wallpaper as loaded, so callers get a slider whose cached file is
        // already in place.
        assertTrue(Host.runUntil(() -> slider.readySet, 10000));
        return slider;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(int id) {
        dialog().findViewById(id).performClick();
        // A short pause after the click lets the next dialog or background step appear.
        Host.runUntil(() -> false, 300);
    }

    // waits for the reward dialog and accepts the rewarded ad
    static void showAds() {
        String reward = Host.app().getString(R.string.reward_message);
        // Waits until the latest dialog both shows and holds the reward text, since another dialog
        // may be the latest until then.
        assertTrue(Host.runUntil(() -> dialog() != null && dialog().isShowing() && find(dialog().getWindow().getDecorView(), reward) != null, 5000));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static long adsShown(String adUnitId) {
        // Counts "showing <id>" lines under tag Ads. Counts build up over a test, so callers
        // compare a before and an after value.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals("showing " + adUnitId)).count();
    }

    static void pressAfterDebounce(View button) {
        // 1100 ms is just over the one-second debounce, so the press is not ignored.
        Host.runUntil(() -> false, 1100);
        button.performClick();
    }

    // the first wallpaper of Nature as the server lists it now
    static JSONObject natureWallpaper() {
        try {
            // Asks the server afresh each call, so counters read here reflect updates made since.
            return new JSONObject(Tools.getJSONString(Constant.URL_CATEGORY_DETAIL + "1")).getJSONArray("result").getJSONObject(0);
        } catch (JSONException e) {
            // Wraps the checked exception as an AssertionError, so a bad answer fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or
     * null.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static byte[] bytes(File file) {
        try {
            return Tools.getBytesFromFile(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
