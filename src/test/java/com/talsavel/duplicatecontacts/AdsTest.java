/*
 * Checks four things about ads: each ad slot fills its own container, native ad binding hides
 * assets the ad lacks, a back press shows a loaded interstitial and finishes only after it is
 * dismissed, and ad-free mode sends no requests and leaves every ad container empty and hidden.
 * Screens come from start(), which sets up the activity and idles the looper, so ad callbacks have
 * already run when the private helpers inspect the layout. The interstitial test reads the static
 * counters in Ad_Global, so it resets them before acting.
 */
package com.talsavel.duplicatecontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;
import com.talsavel.duplicatecontacts.Activity.BackUpActivity;
import com.talsavel.duplicatecontacts.Activity.ChooseActivity;
import com.talsavel.duplicatecontacts.Activity.ContactActivity;
import com.talsavel.duplicatecontacts.Activity.ContactByName;
import com.talsavel.report.ReportsListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdsTest extends AppTestBase {

    /**
     * A banner screen passes when its bannerView frame holds exactly one child, that child is an
     * AdView, and the shimmer frame is GONE. The last check shows the load callback ran, not only
     * that a view was added.
     */
    private static void assertBanner(Activity screen) {
        FrameLayout banner = screen.findViewById(R.id.bannerView);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, screen.findViewById(R.id.frmShimmer).getVisibility());
    }

    private static void assertNativeAd(Activity screen) {
        FrameLayout holder = screen.findViewById(R.id.flPlaceHolder);
        // The cast runs before the count check. A first child that is not a NativeAdView fails
        // with ClassCastException, and an empty holder gives null here and then a
        // NullPointerException on findViewById.
        NativeAdView ad = (NativeAdView) holder.getChildAt(0);
        assertEquals(1, holder.getChildCount());
        // The expected headline text and a non-null logo drawable show that the loaded ad's assets
        // were bound into the inflated layout, not just that the layout was attached.
        assertEquals("Placeholder ad", ((TextView) ad.findViewById(R.id.contentad_headline)).getText().toString());
        assertNotNull(((ImageView) ad.findViewById(R.id.contentad_logo)).getDrawable());
        assertEquals(View.GONE, screen.findViewById(R.id.shimmerLayout).getVisibility());
    }

    @Test
    public void bannersAndNativeAdsLandInTheirContainers() {
        // The grant is made on the shared application, so it holds for all five screens started
        // below.
        grantContacts();
        assertBanner(start(ContactActivity.class, new Intent().putExtra("contact", true)));
        assertBanner(start(ReportsListActivity.class, null));
        assertNativeAd(start(ChooseActivity.class, null));
        assertNativeAd(start(ContactByName.class, null));
        assertNativeAd(start(BackUpActivity.class, null));
    }

    @Test
    public void nativeAdHidesMissingAssets() {
        NativeAdView view = (NativeAdView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.ad_admob_native_medium, null);
        // Only the headline and call-to-action texts are given. The three null assets must come
        // out as GONE views, while the call-to-action view stays VISIBLE and shows its text.
        Ad_Global.populateMedium(new NativeAd("Headline", null, "Install", null, null), view);
        assertEquals("Headline", ((TextView) view.getHeadlineView()).getText().toString());
        assertEquals(View.GONE, view.getBodyView().getVisibility());
        assertEquals(View.GONE, view.getAdvertiserView().getVisibility());
        assertEquals(View.GONE, view.getIconView().getVisibility());
        assertEquals(View.VISIBLE, view.getCallToActionView().getVisibility());
        assertEquals("Install", ((TextView) view.getCallToActionView()).getText().toString());
    }

    @Test
    public void backShowsTheLoadedInterstitialAndFinishesOnDismissal() {
        // These counters are static and outlive earlier tests in the same JVM. Resetting them lets
        // the exact values 1 and then 2 be asserted.
        Ad_Global.adCount = 0;
        Ad_Global.adShown = 0;
        // The home screen is started before the back press, and the test relies on an interstitial
        // being loaded by then. The first back press then raises adCount and adShown from 0 to 1.
        start(ChooseActivity.class, null);
        ContactByName byName = start(ContactByName.class, null);
        byName.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, Ad_Global.adCount);
        assertEquals(1, Ad_Global.adShown);
        // The screen is not finishing right after the back press. Finishing waits for the ad's
        // dismissal, which only runs once the looper is idled.
        assertFalse(byName.isFinishing());
        idle();
        assertTrue(byName.isFinishing());

        grantContacts();
        BackUpActivity backUp = start(BackUpActivity.class, null);
        backUp.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(backUp.isFinishing());
        // A second back press on another screen brings both counters to 2, so the counts
        // accumulate across screens.
        assertEquals(2, Ad_Global.adCount);
        assertEquals(2, Ad_Global.adShown);
    }

    @Test
    public void adFreeMakesNoRequestsAndHidesTheAdContainers() {
        // Ad-free state is set before any screen starts, so each screen sees it during setup.
        StartFlowTest.setAdFree();
        grantContacts();
        ChooseActivity home = start(ChooseActivity.class, null);
        assertEquals(View.GONE, home.findViewById(R.id.cardAdView).getVisibility());
        // Both the GONE card and the zero child count are checked, because a hidden card alone
        // would still pass if an ad request had filled the holder.
        assertEquals(0, ((FrameLayout) home.findViewById(R.id.flPlaceHolder)).getChildCount());
        ContactActivity scan = start(ContactActivity.class, new Intent().putExtra("name", true));
        assertEquals(View.GONE, scan.findViewById(R.id.frmMainBannerView).getVisibility());
        assertEquals(0, ((FrameLayout) scan.findViewById(R.id.bannerView)).getChildCount());
        assertEquals(View.GONE, start(BackUpActivity.class, null).findViewById(R.id.llAdLayout).getVisibility());
    }
}
