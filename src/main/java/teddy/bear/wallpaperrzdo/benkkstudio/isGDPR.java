/*
 * Runs the User Messaging Platform consent flow and reports its result through OnSuccessListener.
 * loadGdpr refreshes consent information and, when a form exists, hands off to loadForm. loadForm
 * shows the form while consent is still required, reloads it after each dismissal, and reports
 * true once the status is no longer required. On failure, or when there is no form, false is
 * reported only if ads can already be requested; otherwise the listener is never called. md5 is a
 * separate helper that hex-encodes an MD5 digest.
 */
package teddy.bear.wallpaperrzdo.benkkstudio;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class isGDPR {

    /**
     * Overwritten by each loadGdpr call and read by the listeners that call sets up.
     */
    public static ConsentInformation consentInformation;
    public static ConsentRequestParameters params;
    public static ConsentDebugSettings debugSettings;

    public static void loadGdpr(Activity activity,boolean test, OnSuccessListener onSuccess) {
        // The test argument is passed as the under-age-of-consent tag.
        params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(test).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // A form can exist even when the status is not REQUIRED; loadForm then
                        // reports true without showing it.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm(activity, consentInformation, onSuccess);
                        }else {
                            if (consentInformation.canRequestAds()){
                                onSuccess.onSuccess(false);
                            }
                        }
                    }
                }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // As when no form is available: ads go on only if they can be requested.
                        if (consentInformation.canRequestAds()) {
                            onSuccess.onSuccess(false);
                        }
                    }
                });
    }

    public static void loadForm(Activity activity, ConsentInformation consentInformation, OnSuccessListener onSuccess) {
        UserMessagingPlatform.loadConsentForm(
                activity,
                consentForm -> {
                    // Only a REQUIRED status shows the form. Any other status, including the one
                    // stored after a dismissal, reports true.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(@Nullable FormError formError) {
                                // After dismissal the form is reloaded to recheck the status, and
                                // that reload reports the result, once.
                                loadForm(activity, consentInformation, onSuccess);
                            }
                        });
                    } else {
                        onSuccess.onSuccess(true);
                    }
                },
                formError -> {
                    // A load error reports false under the same canRequestAds rule as loadGdpr.
                    if (consentInformation.canRequestAds()) {
                        onSuccess.onSuccess(false);
                    }
                }
        );
    }

    public final static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed as those
            // encoded bytes.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF makes negative bytes positive: byte -1 becomes 255 and prints
                // as "ff", while byte 10 prints as "a" and is padded to "0a". Each of the 16
                // digest bytes therefore gives two digits, and the result has 32 characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is not available.
        return "";
    }

    public interface OnSuccessListener {
        void onSuccess(boolean isConsent);
    }
}
