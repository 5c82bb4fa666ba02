/*
 * Serves as the app's home screen: it routes to duplicate removal or backup once storage
 * permissions are granted, offers share, rate, policy links and settings, and manages ads.
 * onCreate starts loading an interstitial into static state, wires the buttons, and requests a
 * native ad for the placeholder, retrying a limited number of times. Other screens call
 * BackPressedAd with a listener. The stored interstitial is shown if one is ready, and BackScreen
 * then runs that listener on the main thread, either after the ad closes or fails or at once when
 * no ad is available, and may start loading the next ad. Back presses go through goBack, which can
 * show the rating dialog before finishing. The rating state lives in AppPref and in a private
 * SharedPreferences flag.
 */
package com.talsavel.duplicatecontacts.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.talsavel.duplicatecontacts.Ad_Global;
import com.talsavel.duplicatecontacts.AppPref;
import com.talsavel.duplicatecontacts.R;
import com.talsavel.duplicatecontacts.Utils.Constants;
import com.talsavel.duplicatecontacts.Utils.adBackScreenListener;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that the result of the storage request reaches
 * onPermissionsDenied and the annotated method.
 */
public class ChooseActivity extends AppCompatActivity implements
        EasyPermissions.PermissionCallbacks {
    /**
     * Number of failed native ad loads tolerated before the ad card is hidden; with 3, refreshAd
     * retries after the first and second failure and gives up on the third.
     */
    private static final int MAX_AD_LOAD_ATTEMPTS = 3;

    /**
     * Static, so it can be set from outside this instance; goBack reads it and clears it once it
     * has opened the rating dialog.
     */
    public static boolean showRateUs;
    /**
     * Destination chosen by the last tapped card: 1 opens ContactByName, any other value opens
     * BackUpActivity. It is a field because the permission flow can call
     * methodRequiresStoragePermission again after the click handler has returned.
     */
    public int position = 0;
    RelativeLayout remover, backup, rate, share, privacypolicy, termsOfService;
    LinearLayout adLayout;
    View shimmerView;
    FrameLayout flPlaceHolder;
    RelativeLayout relSetting;
    AdRequest native_ad_request;
    private NativeAd nativeAd;

    Context context;

    String title = "Support us by giving rate and your precious review !!\nIt will take few seconds only.";

    String playStoreUrl = "https://play.google.com/store/apps/details?id=com.talsavel.duplicatecontacts";
    private static final String TAG = "ChooseActivity";
    /**
     * Counts failed native loads across delayed retries of this instance; it only ever increases.
     */
    private int adLoadAttempts = 0;
    /**
     * Static and shared with whichever activity last called BackPressedAd; BackScreen notifies it
     * once the interstitial is finished or skipped.
     */
    private static adBackScreenListener mAdBackScreenListener;
    /**
     * Interstitial held between loading and showing; null means none is ready. It is cleared as
     * soon as the ad shows, so each loaded ad is shown at most once.
     */
    private static InterstitialAd admob_interstitial;

    /**
     * Most recently created instance; onDestroy clears it only while it still points to that
     * instance, so an older instance finishing does not wipe a newer one.
     */
    public static Context mainContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        context = this;
        mainContext = this;
        adLayout = findViewById(R.id.cardAdView);
        flPlaceHolder = findViewById(R.id.flPlaceHolder);
        shimmerView = findViewById(R.id.shimmerLayout);
        // The interstitial request starts before the views are wired. refreshAd is wrapped so that
        // a failure to set up the native ad cannot stop onCreate from registering the back
        // callback.
        LoadAd();
        InIt();
        try {
            refreshAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Enabled from the start, so every back press goes through goBack, which is the
        // only place this screen finishes on back.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });
    }

    /**
     * Must run after setContentView, because the lookups below need the inflated layout; a missing
     * id would leave a null view and make setOnClickListener throw.
     */
    private void InIt() {
        remover = findViewById(R.id.remover);
        backup = findViewById(R.id.backup);
        termsOfService = findViewById(R.id.termsOfService);
        rate = findViewById(R.id.rate);
        privacypolicy = findViewById(R.id.privacypolicy);
        share = findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(DuplicateContactDisclosure.strPrivacyUri);
            }
        });
        termsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(DuplicateContactDisclosure.strTermsUri);
            }
        });

        relSetting = findViewById(R.id.relSetting);
        relSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseActivity.this, SettingsActivity.class));
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(true);
            }
        });

        remover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission check so that StartActivity_Check opens the right
                // screen, whether it is reached directly or through the re-invocation after
                // permission is granted.
                position = 1;

                methodRequiresStoragePermission();
            }
        });

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = 2;
                methodRequiresStoragePermission();
            }
        });
    }

    /**
     * Builds a plain-text ACTION_SEND whose store link uses the runtime package name, then lets
     * the user pick a target; any failure is only logged.
     */
    public void share() {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "\n Duplicate Contact Remover" +
                    "\nDuplicate Contacts Remover app delete duplicate contact by Number or Name." +
                    "\nContact Optimizer is the application which automatically scan, detect and delete duplicate contacts on your phone." +
                    "\n\n- Duplicate Contacts Remover by Name" +
                    "\n- Duplicate Contacts Remover by Number" +
                    "\n\nhttps://play.google.com/store/apps/details?id=" +
                    context.getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }

    /**
     * EasyPermissions calls this method again once every permission in request
     * STORAGE_PERMISIION34 is granted, so this code must match the one passed to
     * requestPermissions below.
     */
    @AfterPermissionGranted(Constants.STORAGE_PERMISIION34)
    private void methodRequiresStoragePermission() {
        String[] permissions;
        // Devices above API 29 ask for the perms_29 set, and older ones ask for perms.
        if (Build.VERSION.SDK_INT > 29) {
            permissions = Constants.perms_29;
        } else {
            permissions = Constants.perms;
        }

        // When permissions are missing, the request result comes back through
        // onRequestPermissionsResult; a grant re-runs this method, and a denial goes to
        // onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // Have permission, do the thing!
            StartActivity_Check(position);
        } else {
            // Request the missing permissions
            EasyPermissions.requestPermissions(this, getString(R.string.storage_permission), Constants.STORAGE_PERMISIION34, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Only 1 selects the name screen, so the default 0 and 2 both lead to backup.
     */
    public void StartActivity_Check(int position) {
        if (position == 1) {
            startActivity(new Intent(ChooseActivity.this, ContactByName.class));
        } else {
            startActivity(new Intent(ChooseActivity.this, BackUpActivity.class));

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog; after an ordinary denial the user
        // stays here and can tap the card again to be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what lets it dispatch to the callbacks and to the
        // AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Opens the link as a separate document with no history entry; when no app can handle the URI,
     * it falls back to a developer page on the store.
     */
    public void openLink(String link) {

        Uri uri = Uri.parse(link);
        Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
        linkIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(linkIntent);
        } catch (ActivityNotFoundException e1) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/developer?id=Sample+Developer")));
        }
    }

    public void goBack() {
        // Java evaluates && before ||, so the dialog opens when the first-rate flag is unset, or
        // when showRateUs was requested and the app is not yet marked rated. Example: on the first
        // back press after install, getFirstRateUs is false, so the flag is set, the dialog shows
        // and the screen stays; a later press with showRateUs false finishes.
        if (!AppPref.getFirstRateUs(this) || showRateUs && !AppPref.getShowRateUs(this)) {
            AppPref.setFirstRateUs(this, true);
            showRateUs = false;
            showDialog(false);
        } else {
            finish();

        }
    }

    /**
     * isShow is true only when the Rate card was tapped; it decides whether an already-submitted
     * state is reported with a toast.
     */
    private void showDialog(boolean isShow) {
        final SharedPreferences sharedpreferences;
        sharedpreferences = getApplicationContext().getSharedPreferences("com.talsavel.duplicatecontacts", Context.MODE_PRIVATE);


        // The dialog is built even when it will not be shown. A threshold of 4 is the rating
        // cut-off the library uses to choose between the store link and the feedback form.
        final RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(1)
                .title(title)
                .threshold(4)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher_round))
                .titleTextColor(R.color.colorPrimaryDark)
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.colorPrimary)
                .negativeButtonTextColor(R.color.colorPrimary)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.ratingBarColor)
                .ratingBarBackgroundColor(R.color.ratingBarBackgroundColor)
                .playstoreUrl(playStoreUrl)
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    // Any rating marks the app as rated, which stops the showRateUs path in
                    // goBack from reopening the dialog.
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                        AppPref.setShowRateUs(ChooseActivity.this, true);
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        // Submitting feedback marks the app as rated, hands the text to an email
                        // app, and sets shownever so that later calls skip the dialog; commit
                        // writes the flag synchronously.
                        AppPref.setShowRateUs(ChooseActivity.this, true);
                        EmailUs(feedback);

                        final SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("shownever", true);
                        editor.commit();
                    }
                })
                .build();

        // Once shownever is set the dialog is never shown again. Marking the app as rated here
        // also stops goBack's showRateUs path from calling back in.
        if (sharedpreferences.getBoolean("shownever", false)) {
            AppPref.setShowRateUs(ChooseActivity.this, true);
            if (isShow) {
                Toast.makeText(ChooseActivity.this, "Already Submitted", Toast.LENGTH_SHORT).show();
            }
        } else {
            ratingDialog.show();
        }
    }

    /**
     * The mailto: selector narrows the chooser to email apps, while the recipient, subject and
     * body travel on the outer intent; the body appends manufacturer, model and Android release to
     * the user's text.
     */
    public void EmailUs(String feedback) {
        try {
            String device_model = Build.MODEL;
            String device_manufacturer = Build.MANUFACTURER;

            Intent goToEmail = new Intent(Intent.ACTION_SENDTO);
            goToEmail.setData(Uri.parse("mailto:"));

            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "Your Suggestion - " + getString(R.string.app_name) + "(" + getPackageName() + ")");
            i.putExtra(Intent.EXTRA_TEXT, feedback + "\n\n" +
                    "Device Manufacturer : " + device_manufacturer + "\n" +
                    "Device Model : " + device_model + "\n" +
                    "Android Version : " + Build.VERSION.RELEASE);
            i.setSelector(goToEmail);

            startActivity(i);
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }

    /**
     * Static, so it can be called from onCreate and from BackScreen's reload. It does nothing for
     * ad-free users; on success it stores the ad and attaches the show callbacks, and on failure
     * it leaves nothing ready.
     */
    public static void LoadAd() {
        try {
            if (AppPref.getIsAdfree()) {
                return;
            }
            Log.d("Loadad", "called");
            AdRequest adRequest = new AdRequest.Builder(Ad_Global.AD_Full).build();
            InterstitialAd.load(
                    adRequest,
                    new AdLoadCallback<InterstitialAd>() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            admob_interstitial = ad;

                            admob_interstitial.setAdEventCallback(new InterstitialAdEventCallback() {

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Cleared on show, so a second BackPressedAd call during the
                                    // ad cannot show the same instance again.
                                    admob_interstitial = null;

                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    admob_interstitial = null;
                                    // On dismissal and on show failure alike, BackScreen runs the
                                    // waiting listener and may preload the next ad.
                                    BackScreen();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull FullScreenContentError error) {
                                    admob_interstitial = null;
                                    BackScreen();

                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            admob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper so the listener always runs on the UI thread, whichever thread the
     * ad callback used. It reloads only while adCount is below adLimit and no ad is ready; for
     * example, once adCount reaches adLimit, no further interstitials are requested.
     */
    private static void BackScreen() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdBackScreenListener != null) mAdBackScreenListener.BackScreen();
            if (Ad_Global.adCount < Ad_Global.adLimit && admob_interstitial == null)
                LoadAd();
        });
    }

    /**
     * The listener is stored first because BackScreen reads it later, after dismissal. When an ad
     * is ready, both adCount and adShown grow, and the listener runs from the ad callbacks, or
     * immediately if show throws. Without an ad, only adShown grows and the listener runs at once.
     */
    public static void BackPressedAd(Activity activity, adBackScreenListener mAdBackScreenListener) {
        ChooseActivity.mAdBackScreenListener = mAdBackScreenListener;

        if (admob_interstitial != null) {
            try {
                admob_interstitial.show(activity);
            } catch (Exception ex) {
                BackScreen();
            }

            Ad_Global.adCount++;
            Ad_Global.adShown++;

        } else {
            Ad_Global.adShown++;
            BackScreen();
        }
    }

    /**
     * Hides the card for ad-free users. Otherwise it requests a single native ad with video
     * starting muted, to be placed in flPlaceHolder.
     */
    private void refreshAd() {

        if (AppPref.getIsAdfree()) {
            adLayout.setVisibility(View.GONE);
            return;
        }

        try {
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdRequest adRequest = new NativeAdRequest.Builder(
                    Ad_Global.AD_Native,
                    java.util.Collections.singletonList(NativeAd.NativeAdType.NATIVE))
                    .setVideoOptions(videoOptions)
                    .build();

            NativeAdLoader.load(adRequest, new NativeAdLoaderCallback() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd ad) {
                    // The result is handled on the UI thread. If the activity is already
                    // finishing, the new ad is destroyed, since no view will display it.
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            ad.destroy();
                            return;
                        }
                        // The previous ad is destroyed before it is replaced, so this activity
                        // holds at most one native ad.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        if (nativeAd != null) {
                            try {
                                NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_admob_native_medium, null);
                                // The shimmer is hidden only after a successful populate; if
                                // inflating or populating throws, the placeholder keeps its
                                // loading state.
                                Ad_Global.populateMedium(nativeAd, nativeAdView);
                                if (shimmerView != null) {
                                    shimmerView.setVisibility(View.GONE);
                                }
                                if (flPlaceHolder != null) {
                                    flPlaceHolder.removeAllViews();
                                    flPlaceHolder.addView(nativeAdView);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // Example: the first failure makes attempts 1, which is below 3, so it
                        // retries after 2000 ms; the second makes 2 and retries again; the third
                        // makes 3 and hides adLayout.
                        adLoadAttempts++;

                        if (adLoadAttempts < MAX_AD_LOAD_ATTEMPTS) {
                            // Retry after a delay
                            new Handler(Looper.getMainLooper()).postDelayed(() -> refreshAd(), 2000);
                        } else {
                            if (adLayout != null) {
                                adLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad this instance still holds before the activity goes away.
        if (mainContext == this) mainContext = null;
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
