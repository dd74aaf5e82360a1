// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app calls.
// A banner is a plain grey band of the ad size; loadAd answers through the AdListener on the main
// thread: loaded when the ad unit id is set, failed when it is empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        FullScreenAd.answer(adUnitId, adListener::onAdLoaded, adListener::onAdFailedToLoad);
    }
}
