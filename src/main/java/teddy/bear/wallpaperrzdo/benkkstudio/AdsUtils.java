/*
 * A thin static facade that the rest of the app calls for ads. init starts the AdMob loaders and
 * the app-open handler, and the other methods pass straight through to AdmobUtils. It also spaces
 * out interstitials with a tap counter checked against a gap held in random, which AdmobUtils
 * redraws when an interstitial loads.
 */
package teddy.bear.wallpaperrzdo.benkkstudio;

import android.app.Activity;
import android.view.ViewGroup;

import teddy.bear.wallpaperrzdo.activities.App;

public class AdsUtils {
    /**
     * Ad unit ids that the loaders read each time they load.
     */
    public static String ADMOB_BANNER = "";
    public static String ADMOB_INTER = "";
    public static String ADMOB_REWARD = "";
    public static String ADMOB_OPEN = "";
    public static int INTER_RANDOM_START = 3;
    public static int INTER_RANDOM_END = 6;
    /**
     * Gap in taps between interstitials, where 1 means every tap. It is reset to 1 after each
     * interstitial so the next load draws a fresh gap.
     */
    public static int random = 1;
    public static boolean GUNAKAN_INTER_UNTUK_BAGIAN_SET = false;
    private static int tapCount = 0;

    public static void init(Activity activity, boolean isConsent) {
        initAds(activity, isConsent);
        // The constructor registers itself with the application, so it stays alive without a
        // reference.
        new AdmobOpenAds(App.getInstance(), isConsent);
    }


    private static void initAds(Activity activity, boolean isConsent) {
        AdmobUtils.init(activity, isConsent);
    }


    public static void showReward(Activity activity, Runnable runnable) {
        AdmobUtils.showReward(activity, runnable);
    }

    public static void showInterWithCount(Activity activity, Runnable runnable) {
        tapCount++;
        // Example: with random at 4, taps 1 to 3 run the action directly, and tap 4 shows the
        // interstitial and resets the count. While random is 1, every tap reaches showInter, which
        // runs the action directly if no ad is loaded yet.
        if (tapCount % random == 0) {
            AdsUtils.showInter(activity, runnable);
            tapCount = 0;
            random = 1;
        } else {
            runnable.run();
        }
    }

    public static void showInter(Activity activity, Runnable runnable) {
        AdmobUtils.showInter(activity, runnable);
    }

    public static void loadBanner(Activity activity, ViewGroup viewGroup) {
        AdmobUtils.loadBanner(activity, viewGroup);
    }
}
