// Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only the
// members the app calls. The info update succeeds, no consent form is available, and ads can be requested.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
