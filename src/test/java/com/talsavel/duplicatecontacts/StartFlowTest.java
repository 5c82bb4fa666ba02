/*
 * Tests the app's start-up screens under Robolectric: where the splash screen sends the user,
 * depending on stored flags and its timer; the disclosure screen's links and agree button; and the
 * privacy policy screen's spinner and back handling. State passes between code and test through
 * the "AppPref" shared preferences, which are written directly by setAdFree and through
 * AppPref.setTermsAccept. Nothing posted to the main looper runs until a test advances it with
 * idle or idleFor, so each test decides when callbacks and timers fire.
 */
package com.talsavel.duplicatecontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.talsavel.duplicatecontacts.Activity.ChooseActivity;
import com.talsavel.duplicatecontacts.Activity.DuplicateContactDisclosure;
import com.talsavel.duplicatecontacts.Activity.PrivacyPolicyActivity;
import com.talsavel.duplicatecontacts.Activity.Splash_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

public class StartFlowTest extends AppTestBase {

    /**
     * commit writes the flag before returning, so a splash built afterwards sees it; every test
     * here calls this before building the splash, and it is package-visible so other tests in the
     * package can use it.
     */
    static void setAdFree() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPref", Context.MODE_PRIVATE)
                .edit().putBoolean("IsAdfree", true).commit();
    }

    /**
     * setup takes the activity through create, start and resume, but work the splash posts to the
     * main looper waits until the test advances the looper.
     */
    private static Splash_Activity splash() {
        return Robolectric.buildActivity(Splash_Activity.class).setup().get();
    }

    @Test
    public void firstRunGoesThroughConsentAndInterstitialToDisclosure() {
        Splash_Activity splash = splash();
        idle();
        Intent next = nextStarted(splash);
        assertEquals(DuplicateContactDisclosure.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptedTermsLeadToHomeExactlyOnceEvenWhenTheTimerFires() {
        AppPref.setTermsAccept(RuntimeEnvironment.getApplication(), true);
        Splash_Activity splash = splash();
        // Fifteen seconds is long enough for the splash timer to fire as well, so the second check
        // below can see whether the timer started another screen after the accepted-terms route.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(ChooseActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertNull(nextStarted(splash));
    }

    @Test
    public void aSplashThatHasMovedOnOrBeenLeftOpensNothingMore() {
        Splash_Activity splash = splash();
        idle();
        assertEquals(DuplicateContactDisclosure.class.getName(), nextStarted(splash).getComponent().getClassName());
        // A consent update that answers only after the splash has moved on.
        splash.afterConsent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(nextStarted(splash));

        // In ad-free mode the splash waits only on its timer, so finishing and destroying it
        // leaves the timer as the only thing that could still start a screen.
        setAdFree();
        ActivityController<Splash_Activity> left = Robolectric.buildActivity(Splash_Activity.class).setup();
        left.get().finish();
        left.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(nextStarted(left.get()));
    }

    @Test
    public void adFreeSkipsConsentAndAdsAndTheTimerMovesOn() {
        setAdFree();
        Splash_Activity splash = splash();
        // At 2900 ms nothing has started; 200 ms more brings the total to 3100 ms, so the timer
        // fires somewhere between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(DuplicateContactDisclosure.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void disclosureLinksAndAgreeRecordAcceptance() {
        DuplicateContactDisclosure screen = start(DuplicateContactDisclosure.class, null);
        click(screen.findViewById(R.id.privacyPolicy));
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        click(screen.findViewById(R.id.termsOfService));
        Intent terms = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(Uri.parse(DuplicateContactDisclosure.strTermsUri), terms.getData());
        // Opening the two links does not record acceptance; only the agree button below does.
        assertFalse(AppPref.IsTermsAccept(screen));

        click(screen.findViewById(R.id.agreeAndContinue));
        assertTrue(AppPref.IsTermsAccept(screen));
        assertEquals(ChooseActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void privacyPolicyShowsSpinnerUntilLoadedAndBackWalksHistoryThenCloses() {
        PrivacyPolicyActivity screen = start(PrivacyPolicyActivity.class, null);
        WebView web = screen.findViewById(R.id.privacy_web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://www.policyhost.example/privacy_policy/index.html", shadow.getLastLoadedUrl());
        // Hidden after create, although create already loaded the policy URL; an explicit loadUrl
        // shows it, and it is hidden again only after the looper runs.
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        screen.loadUrl();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());

        // While the web view reports history, both the system back and a click on the toolbar's
        // first child call goBack, giving two calls, and the screen stays open.
        shadow.setCanGoBack(true);
        screen.getOnBackPressedDispatcher().onBackPressed();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.getChildAt(0).performClick();
        assertEquals(2, shadow.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        // With no history left, back closes the screen instead.
        shadow.setCanGoBack(false);
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
