/*
 * Base for the Robolectric tests. Before each test it puts RxJava's io work on the trampoline
 * scheduler, starts Host and resets two static SettingsActivity fields. After each test it
 * restores the Rx plugins. Most helpers idle the main looper after acting, so posted callbacks
 * have already run when they return.
 */
package com.talsavel.duplicatecontacts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talsavel.duplicatecontacts.Activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hoststub.Host;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Registers the host stand-ins and runs the app's io work in line, so a test sees a scan or an
 * export finish when it idles the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void setUpHost() {
        // Trampoline runs each task on the subscribing thread, here the test's main thread. A scan
        // then completes within the idle() that follows it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Host.start();
        // These static settings outlive each test in the JVM. Without the reset, a test that turns
        // on normalizing or picks an account would change later tests' duplicate counts.
        SettingsActivity.normalizeNumbers = false;
        SettingsActivity.selectedAccountKey = null;
    }

    @After
    public void resetRx() {
        // Removes the io override so it does not carry over once this test ends.
        RxJavaPlugins.reset();
    }

    protected static void grantContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible. The idle
        // afterwards runs whatever those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next recorded start, so repeated calls see successive launches in
        // order.
        return shadowOf(activity).getNextStartedActivity();
    }
}
