/*
 * Offers two ways of picking duplicate contacts, "contact" and "name", and opens ContactActivity
 * with a boolean extra of that key once the contacts permissions are granted. A tap sets flag_c or
 * flag_n, then either opens the screen at once or requests the permission set with request code 1.
 * onRequestPermissionsResult later reads the flag to open the chosen screen. It asks again when a
 * rationale may be shown, or sends the user to app settings when it may not. Meanwhile refreshAd
 * loads a native ad into the placeholder, retrying after failures, and the ad held in nativeAd is
 * released when it is replaced or the activity is destroyed.
 */
package com.talsavel.duplicatecontacts.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.talsavel.duplicatecontacts.Ad_Global;
import com.talsavel.duplicatecontacts.AppPref;
import com.talsavel.duplicatecontacts.R;
import com.talsavel.duplicatecontacts.Utils.adBackScreenListener;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import java.util.Collections;

public class ContactByName extends AppCompatActivity {

    RelativeLayout contact, name, mainRelLayout;
    Context context;
    SharedPreferences dataPref;
    RelativeLayout.LayoutParams layoutParams;
    AlertDialog mMyDialog;
    LinearLayout adLayout;
    AdRequest native_ad_request;

    /**
     * Container that receives the inflated ad view; shimmerView stands in it until an ad arrives
     * and is then hidden.
     */
    FrameLayout flPlaceHolder;
    View shimmerView;
    /**
     * The ad currently on screen, owned by this activity: a new ad destroys it before taking its
     * place, and onDestroy releases it.
     */
    private NativeAd nativeAd;
    /**
     * Failed loads are counted in adLoadAttempts across retries: failures one and two each
     * schedule another load, and the third (3 is not below 3) hides adLayout, so at most three
     * loads are made.
     */
    private static final int MAX_AD_LOAD_ATTEMPTS = 3;
    private int adLoadAttempts = 0;

    /**
     * Finishing is handed to ChooseActivity.BackPressedAd, and this screen closes only when that
     * helper calls BackScreen on the listener.
     */
    public void goBack() {
        ChooseActivity.BackPressedAd(ContactByName.this, new adBackScreenListener() {
            @Override
            public void BackScreen() {
                ContactByName.this.finish();
            }
        });
    }

    /**
     * Set used at API level 29 and below; it adds the external storage write permission to the
     * contacts and accounts permissions.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    /**
     * Set used above API level 29, without the storage permission.
     */
    String[] PERMISSIONS_29 = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };

    /**
     * Returns false at the first permission not granted; a null context, a null array or an empty
     * array all give true.
     */
    private static boolean hasPermissions(Context context, String... PERMISSIONS) {
        if (context != null && PERMISSIONS != null) {
            for (String permission : PERMISSIONS)
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
        }
        return true;
    }

    /**
     * Records which row started a permission request, so the result handler knows which screen to
     * open; each click sets one flag and clears the other.
     */
    boolean flag_c = false, flag_n = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 1, the one both click handlers use, is handled.
            case 1:
                // A cancelled request comes back with empty arrays and grants nothing.
                if (grantResults.length == 0) return;
                boolean askAgain = false, sentToSettings = false;
                // A denied permission whose rationale may not be shown, which is what the platform
                // reports after the user chose not to be asked again, ends the scan with the
                // settings dialog; a denial whose rationale may be shown marks the set to be
                // requested again.
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        if (!shouldShowRequestPermissionRationale(permission)) {
                            show_alert();
                            sentToSettings = true;
                            break;
                        } else {
                            askAgain = true;
                        }
                    }
                }
                // The whole set is requested again, so this handler runs again and keeps asking
                // while the user denies with a rationale available.
                if (askAgain == true) {
                    ActivityCompat.requestPermissions(this, (android.os.Build.VERSION.SDK_INT > 29) ? PERMISSIONS_29 : PERMISSIONS, 1);
                    return;
                }
                // On the settings path nothing is opened; the user comes back by pressing back
                // after changing the setting.
                if (sentToSettings == true) {
                    return;
                }
                // The flag is cleared before launching, so a later grant with no new tap opens
                // nothing. Example: tap "name" with everything granted in the dialog, neither
                // askAgain nor sentToSettings is set, flag_n is true and ContactActivity opens
                // with "name" true.
                if (flag_c) {
                    flag_c = false;
                    Intent intent1 = new Intent(ContactByName.this, ContactActivity.class);
                    intent1.putExtra("contact", true);
                    startActivity(intent1);
                }
                if (flag_n) {
                    flag_n = false;
                    Intent intent2 = new Intent(ContactByName.this, ContactActivity.class);
                    intent2.putExtra("name", true);
                    startActivity(intent2);
                }
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is its only exit; OK opens this app's details page in
     * system settings and dismisses the dialog through mMyDialog.
     */
    public void show_alert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ContactByName.this);
        alertDialogBuilder.setMessage("This application requires permission. Please ensure that this is enabled in settings, then press the back button to continue ");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        mMyDialog.dismiss();
                    }
                });
        // show() returns the dialog, which is stored here before any click can reach the dismiss
        // call.
        mMyDialog = alertDialogBuilder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set; the flags make the window full
        // screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Light navigation bar appearance gives dark navigation icons, for a light background.
        WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (wic != null) {
            wic.setAppearanceLightNavigationBars(true);
        }
        context = this;
        contact = findViewById(R.id.contact);
        name = findViewById(R.id.name);
        mainRelLayout = findViewById(R.id.mainRelLayout);
        adLayout = findViewById(R.id.cardAdView);
        flPlaceHolder = findViewById(R.id.flPlaceHolder);
        shimmerView = findViewById(R.id.shimmerLayout);

        // Back presses go through goBack instead of closing the activity directly.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });
        // A failure while starting the ad load is only printed, so the rest of the screen is still
        // set up.
        try {
            refreshAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag_c = true;
                flag_n = false;

                // The same SDK-dependent set is both checked and requested; when it is all granted
                // the screen opens without a request.
                if (!hasPermissions(context, (android.os.Build.VERSION.SDK_INT > 29) ? PERMISSIONS_29 : PERMISSIONS)) {
                    requestPermissions((android.os.Build.VERSION.SDK_INT > 29) ? PERMISSIONS_29 : PERMISSIONS, 1);
                } else {
                    Intent intent = new Intent(ContactByName.this, ContactActivity.class);
                    intent.putExtra("contact", true);
                    startActivity(intent);

                }
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flag_n = true;
                flag_c = false;
                if (!hasPermissions(context, (android.os.Build.VERSION.SDK_INT > 29) ? PERMISSIONS_29 : PERMISSIONS)) {
                    requestPermissions((android.os.Build.VERSION.SDK_INT > 29) ? PERMISSIONS_29 : PERMISSIONS, 1);
                } else {
                    Intent i = new Intent(ContactByName.this, ContactActivity.class);
                    i.putExtra("name", true);
                    startActivity(i);

                }
            }
        });
    }

    /**
     * When the app is ad-free the ad container is hidden and no request is made; otherwise a
     * native ad of type NATIVE only is requested for the Ad_Global.AD_Native unit, with video
     * starting muted.
     */
    public void refreshAd() {
        if (AppPref.getIsAdfree()) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        try {
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdRequest request = new NativeAdRequest.Builder(
                    Ad_Global.AD_Native, Collections.singletonList(NativeAd.NativeAdType.NATIVE))
                    .setVideoOptions(videoOptions).build();

            NativeAdLoader.load(request, new NativeAdLoaderCallback() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd ad) {
                    // View work is posted to the main thread whatever thread the callback runs on.
                    runOnUiThread(() -> {
                        // The ad can arrive after the user has left, when the views must no longer
                        // be touched, and the ad is released.
                        if (isFinishing() || isDestroyed()) {
                            ad.destroy();
                            return;
                        }
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        // The view is inflated without a parent, filled by
                        // Ad_Global.populateMedium, and only then swapped in for the shimmer.
                        if (nativeAd != null) {
                            try {
                                @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_admob_native_medium, null);
                                Ad_Global.populateMedium(nativeAd, adView);
                                if (shimmerView != null) shimmerView.setVisibility(View.GONE);
                                if (flPlaceHolder != null) {
                                    // Old content is removed first so the placeholder holds one ad
                                    // view at a time.
                                    flPlaceHolder.removeAllViews();
                                    flPlaceHolder.addView(adView);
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
                        if (isFinishing() || isDestroyed()) return;
                        adLoadAttempts++;
                        if (adLoadAttempts < MAX_AD_LOAD_ATTEMPTS) {
                            // Each retry waits 2000 ms on the main looper and calls refreshAd
                            // again, which builds a fresh request.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> refreshAd(), 2000);
                        } else if (adLayout != null) {
                            adLayout.setVisibility(View.GONE);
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
        // Releases the held ad and clears the reference before the activity goes away.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }
}
