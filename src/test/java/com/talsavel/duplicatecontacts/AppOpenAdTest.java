/*
 * Checks that the app-open ad manager loads an ad on the first foreground start and shows it on
 * the next one. It does this by comparing, in order, the messages logged under the
 * "AppOpenManager" tag. ShadowLog is cleared first, and one activity is driven through setup,
 * pause/stop and start/resume, with the looper idled after each step so the ad callbacks run
 * before the log is read.
 */
package com.talsavel.duplicatecontacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talsavel.duplicatecontacts.Activity.ChooseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Alone in its class (and JVM): the app-open manager observes the process lifecycle, which is
 * static, so managers of earlier tests' applications would watch it too.
 */
public class AppOpenAdTest extends AppTestBase {

    /**
     * Keeps only the message text, in logging order. Filtering by tag stops other log output from
     * breaking the list equality checks.
     */
    private static List<String> appOpenLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void loadsOnTheFirstForegroundStartAndShowsOnTheNext() {
        ShadowLog.clear();
        // The test builds the controller directly instead of calling start(), because it needs the
        // controller later to pause, stop, start and resume the same activity.
        ActivityController<ChooseActivity> home = Robolectric.buildActivity(ChooseActivity.class).setup();
        idle();
        assertEquals(List.of("App Open Ad is not ready. Loading a new ad."), appOpenLog());

        home.pause().stop();
        // Advances the main looper clock by one second while the activity is stopped, running any
        // delayed work due in that window before the app returns to the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.start().resume();
        idle();
        // The log is not cleared between phases, so the first load message stays at the head of
        // the expected list.
        assertEquals(List.of("App Open Ad is not ready. Loading a new ad.", "App Open Ad showed successfully",
                "App Open Ad impression recorded", "App Open Ad dismissed"), appOpenLog());
    }
}
