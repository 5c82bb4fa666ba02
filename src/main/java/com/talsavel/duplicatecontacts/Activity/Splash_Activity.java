/*
 * Splash screen that moves on to ChooseActivity when the terms are accepted, or to
 * DuplicateContactDisclosure when they are not. It moves on after a consent check and an
 * interstitial ad, or when a fallback timer fires first. Ad_Show acts as a gate: the timer and a
 * failed ad load navigate only while it is open. It is closed while the consent form or the ad is
 * on screen, when navigation starts and on destroy. Consent runs requestConsentInfo, then loadForm
 * (possibly several times), then afterConsent. afterConsent loads and shows the ad, and dismissing
 * it leads to GoToMainScreen.
 */
package com.talsavel.duplicatecontacts.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.talsavel.duplicatecontacts.Ad_Global;
import com.talsavel.duplicatecontacts.AppPref;
import com.talsavel.duplicatecontacts.R;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class Splash_Activity extends Activity {
    Context context;
    private InterstitialAd interstitialAd;
    /**
     * Gate read by the timer and the failed-load path, and cleared wherever navigation must not
     * happen.
     */
    boolean Ad_Show = true;

    ConsentInformation consentInformation;
    private ConsentForm consentForm;
    /**
     * All delayed tasks go through this main-looper handler so onDestroy can remove every one of
     * them at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each construction resets the shared Ad_Global.adCount to 0.
     */
    public Splash_Activity() {
        Ad_Global.adCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        context = this;
        if (!AppPref.getIsAdfree()) {
            // Fallback after 10000 ms while the consent and ad flow runs; ad-free users only wait
            // 3000 ms.
            handler.postDelayed(new DelayedMainScreenTask(), 10000);
            requestConsentInfo();
        } else {
            handler.postDelayed(new DelayedMainScreenTask(), 3000);
        }
    }

    /**
     * A splash the user has left drops its timers and closes the gate, so nothing opens the main
     * screen afterwards.
     */
    @Override
    protected void onDestroy() {
        Ad_Show = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Closing the gate first stops a later timer or ad callback from opening the main screen a
     * second time; finish takes the splash off the back stack, and any failure is rethrown
     * unchecked.
     */
    private void GoToMainScreen() {
        try {
            Ad_Show = false;

            if (AppPref.IsTermsAccept(context)) {
                startActivity(new Intent(this, ChooseActivity.class));
            } else {
                startActivity(new Intent(this, DuplicateContactDisclosure.class));
            }
            finish();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(this, consentForm -> {
            this.consentForm = consentForm;
            // While the form is required the gate is closed, so the fallback timer cannot open the
            // main screen behind the form.
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                Ad_Show = false;
                consentForm.show(
                        this,
                        formError -> {
                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                Log.d("CONSENT", "onConsentFormDismissed: consent");
                                afterConsent();
                                return;
                            }
                            Log.d("CONSENT", "onConsentFormDismissed: dismiss consent");
                            // Unless consent was obtained, the form is loaded again after it is
                            // closed, and the consent status decides again whether to show it or
                            // go on.
                            loadForm();
                        });
            } else {
                // Consent not required: go straight on to the ad.
                afterConsent();
                Log.d("CONSENT", "onConsentFormDismissed: not consent");
            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(FormError formError) {
                Log.d("CONSENT", "onConsentFormDismissed: not error" + formError);
                afterConsent();
            }
        });
    }

    public void requestConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // A successful update with no form and an update error both lead on to afterConsent.
        consentInformation.requestConsentInfoUpdate(this, params, () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    } else {
                        Log.d("CONSENT", "onConsentInfoUpdateFailure: NOTE");
                        afterConsent();
                    }
                }, formError -> {
                    Log.d("CONSENT", "onConsentInfoUpdateFailure: error  "+ formError);
                    afterConsent();

                }
        );
    }

    public void afterConsent() {
        try {
            // A splash that has already moved on or been left keeps its gate closed.
            if (isFinishing()) return;
            // The gate is reopened so the loaded ad can be shown and the timers may navigate
            // again.
            Ad_Show = true;

            InterstitialAd.load(new AdRequest.Builder(Ad_Global.AD_Full).build(), new AdLoadCallback<InterstitialAd>() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;

                    // The event callback is set before show, so either dismissing the ad or
                    // failing to show it opens the main screen.
                    interstitialAd.setAdEventCallback(new InterstitialAdEventCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                            GoToMainScreen();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
                            interstitialAd = null;
                            GoToMainScreen();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });

                    // Showing closes the gate, so the pending timer finds it closed. Example: the
                    // ad loads at 4 s and is shown, the 10 s task sees Ad_Show false and does
                    // nothing, and the dismiss callback navigates. An ad that loads after the
                    // timer has already navigated finds the gate closed and is not shown.
                    if (interstitialAd != null && Ad_Show) {
                        Ad_Show = false;
                        try {
                            interstitialAd.show(Splash_Activity.this);
                        } catch (Exception e) {
                            interstitialAd = null;
                            GoToMainScreen();
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                    // After a failed load the splash waits 3000 ms more and goes on only if
                    // nothing else has closed the gate.
                    handler.postDelayed(() -> {
                        if (Ad_Show) GoToMainScreen();
                    }, 3000);
                }
            });
        } catch (Exception e) {
            // Any error while starting the load goes straight to the main screen.
            GoToMainScreen();
        }
    }

    /**
     * Timer fallback that navigates only while the gate is open.
     */
    class DelayedMainScreenTask implements Runnable {
        @Override
        public void run() {
            if (Ad_Show) GoToMainScreen();
        }
    }
}
