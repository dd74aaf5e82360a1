/*
 * Keeps one preloaded interstitial and one preloaded rewarded ad in static fields, both loaded
 * with a single shared request. init chooses that request by consent, initializes the Mobile Ads
 * SDK and starts both loads. Each show method takes a Runnable for the action the user asked for.
 * It runs after the ad closes, or at once when no ad is ready, and a new load starts in every
 * case. Banners are built on each call, sized to the container width, and added to the container
 * only after they load.
 */
package teddy.bear.wallpaperrzdo.benkkstudio;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import teddy.bear.wallpaperrzdo.activities.App;

public class AdmobUtils {
    /**
     * Replaced in init; the static block gives any load that runs before init a plain request.
     */
    private static AdRequest request;
    private static InterstitialAd mInter;
    private static RewardedAd mReward;

    static {
        request = new AdRequest.Builder().build();
    }

    public static void init(Activity activity, boolean isConsent) {
        // isConsent true adds the npa extra bundle to every later load; false resets the request
        // to a plain one.
        if (isConsent) {
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, getExtrasBundle())
                    .build();
        } else {
            request = new AdRequest.Builder()
                    .build();
        }
        MobileAds.initialize(activity);
        loadInter(activity);
        loadReward(activity);
    }

    private static Bundle getExtrasBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    private static void loadReward(Activity activity) {
        RewardedAd.load(activity, AdsUtils.ADMOB_REWARD, request, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // On failure the slot is emptied, so showReward falls through to running the
                // action directly.
                mReward = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mReward = rewardedAd;
            }
        });
    }

    public static void showReward(Activity activity, Runnable runnable) {
        if (mReward != null) {
            // Set by the reward listener passed to show, so dismissal can tell whether the user
            // earned the reward before closing.
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            mReward.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // If the ad cannot be shown, the action runs anyway so the user is not
                    // blocked.
                    runnable.run();
                    loadReward(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {

                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Closing early without earning the reward skips the action; a new ad is
                    // loaded either way.
                    if (atomicBoolean.get()) {
                        runnable.run();
                    }
                    loadReward(activity);
                }
            });
            mReward.show(activity, rewardItem -> atomicBoolean.set(true));
        } else {
            // With no ad loaded, the action runs at once and a load starts for next time.
            runnable.run();
            loadReward(activity);
        }
    }

    private static void loadInter(Activity activity) {
        InterstitialAd.load(activity, AdsUtils.ADMOB_INTER, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                App.log("INTER ERROR : " + loadAdError.getMessage());
                mInter = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                mInter = ad;
                // AdsUtils.random is 1 after AdsUtils.showInterWithCount has shown an
                // interstitial, and a new gap is drawn only then. Example: with a start of 3 and
                // an end of 6, nextInt(4) returns 0 to 3, giving a gap of 3 to 6 taps.
                if (AdsUtils.random == 1) {
                    Random random = new Random();
                    AdsUtils.random = AdsUtils.INTER_RANDOM_START + random.nextInt(AdsUtils.INTER_RANDOM_END - AdsUtils.INTER_RANDOM_START + 1);
                }
            }
        });
    }

    public static void showInter(Activity activity, Runnable runnable) {
        if (mInter != null) {
            mInter.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    runnable.run();
                    loadInter(activity);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // The action runs after the ad closes or fails to show, so the caller's flow
                    // always continues.
                    runnable.run();
                    loadInter(activity);
                }
            });
            mInter.show(activity);
        } else {
            runnable.run();
            loadInter(activity);
        }
    }

    public static void loadBanner(Activity activity, ViewGroup view) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(AdsUtils.ADMOB_BANNER);
        adView.setAdSize(adSize(activity, view));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container's old children are removed only once the new banner has loaded, so
                // a failed load leaves the container unchanged.
                view.removeAllViews();
                view.addView(adView, 0);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                App.log("BANNER ERROR : " + loadAdError.getMessage());
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        adView.loadAd(request);
    }

    private static AdSize adSize(Activity activity, ViewGroup view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float adWidthPixels = view.getWidth();
        // The container's width is zero before layout, so the screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = displayMetrics.widthPixels;
        }
        // Adaptive banner sizes take dp, so pixels are divided by density. For example, 1080 px at
        // density 2.75 gives 392.7, which is truncated to 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

}
