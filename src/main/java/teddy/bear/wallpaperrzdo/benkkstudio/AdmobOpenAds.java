/*
 * Shows an app-open ad each time the app process comes to the foreground. The object registers for
 * activity callbacks, to remember which activity to show in, and for process lifecycle events, to
 * learn when the app returns to the foreground. On each foreground start it shows a loaded ad if
 * that ad is fresh and none is on screen; otherwise it starts a load. Dismissing an ad clears it
 * and loads the next one. An ad counts as stale four hours after loading, and the consent flag
 * adds the npa extra to every request.
 */
package teddy.bear.wallpaperrzdo.benkkstudio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import teddy.bear.wallpaperrzdo.activities.App;

public class AdmobOpenAds implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final Application application;
    private Activity currentActivity;
    private AppOpenAd appOpenAd = null;
    /**
     * True from the moment the ad appears until it is dismissed; it stops a second foreground
     * start from showing over it.
     */
    private boolean isShowingAd = false;
    /**
     * Time in milliseconds when the current ad finished loading; zero until the first load.
     */
    private long loadTime = 0;
    private long showTime = 0;
    private boolean isConsent;

    public AdmobOpenAds(Application application, boolean isConsent) {
        this.application = application;
        this.isConsent = isConsent;
        this.application.registerActivityLifecycleCallbacks(this);
        // ON_START from the process owner comes when the app as a whole enters the foreground, not
        // on every switch between activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        App.log("AdmobOpenAds INIT");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdmob();
    }

    private void showAdmob() {
        // If there is no fresh ad, or one is already on screen, nothing is shown this time and a
        // load starts for the next foreground.
        if (!isShowingAd && isAdAvailable()) {
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // A shown ad cannot be reused, so it is dropped before loadAdmob runs;
                    // otherwise the isAdAvailable check would still see it and skip the load.
                    appOpenAd = null;
                    isShowingAd = false;
                    showTime = new Date().getTime();
                    loadAdmob();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            });
            // Shows in whichever activity last started or resumed.
            appOpenAd.show(currentActivity);
        } else {

            loadAdmob();
        }
    }

    public void loadAdmob() {
        // Skips loading while a fresh ad is still held.
        if (isAdAvailable())
            return;
        AppOpenAd.load(application, AdsUtils.ADMOB_OPEN,
                getAdRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        super.onAdLoaded(appOpenAd);
                        App.log("AdmobOpenAds onAdLoaded ");
                        // The callback parameter shadows the field, so the assignment names the
                        // outer instance.
                        AdmobOpenAds.this.appOpenAd = appOpenAd;
                        loadTime = new Date().getTime();
                    }
                });
    }

    private final int loadTimeOut = 3000;
    private long mAdValidStartTime = 0;

    private AdRequest getAdRequest() {
        // When isConsent is true, the request carries npa set to "1" through the AdMob adapter
        // extras; otherwise a plain request is sent.
        if (!isConsent) {
            return new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            return new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
    }

    private boolean wasLoadTimeLessThanNHoursAgo() {
        // Example: an ad loaded three hours ago gives 10,800,000 ms, which is under the limit, so
        // the ad is still usable. At exactly four hours the value is 14,400,000, which is not less
        // than the limit, so the ad is stale.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        // A loaded ad older than 4 hours counts as unavailable.
        long numMilliSecondsInFourHours = 14400000;
        return (dateDifference < (numMilliSecondsInFourHours));
    }

    private boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the held activity whenever any activity is destroyed; the next start or resume
        // sets it again.
        currentActivity = null;
    }
}
