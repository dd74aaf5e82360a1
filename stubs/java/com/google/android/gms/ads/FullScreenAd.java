// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app calls.
// What the stand-in's interstitial, rewarded and app-open ads share: a load answers on the main
// thread, with the ad when the ad unit id is set and with a LoadAdError when it is empty; a shown ad
// logs "showing <ad unit id>" (tag "Ads"), reports shown, then (after onShown) dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;
import java.util.function.Supplier;

public abstract class FullScreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;
    private String adUnitId;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // every load of the stand-in, banners too: answered on the main thread, failed for an empty ad unit id
    static void answer(String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        MAIN.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                onFailed.accept(new LoadAdError("Invalid request: no ad unit id"));
            } else {
                onLoaded.run();
            }
        });
    }

    protected static <T extends FullScreenAd> void load(String adUnitId, AdLoadCallback<T> loadCallback, Supplier<T> newAd) {
        answer(adUnitId, () -> {
            T ad = newAd.get();
            ((FullScreenAd) ad).adUnitId = adUnitId;
            loadCallback.onAdLoaded(ad);
        }, loadCallback::onAdFailedToLoad);
    }

    protected void present(Runnable onShown) {
        MAIN.post(() -> {
            Log.i("Ads", "showing " + adUnitId);
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            onShown.run();
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
