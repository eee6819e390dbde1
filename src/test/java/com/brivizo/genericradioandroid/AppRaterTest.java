/*
 * Checks the rating prompt through full launches, where each launch counts once in AppRater's
 * preferences. The tests move the first-launch date back so that the days threshold passes without
 * waiting.
 */
package com.brivizo.genericradioandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public Host host = new Host();

    @Before
    public void setUp() throws Exception {
        host.station(Host.MEDIA);
    }

    /** Launches the app, and returns the rating dialog if this launch shows it. */
    private static AlertDialog launch() throws Exception {
        Host.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be left over from an earlier launch, so only a dialog that is
        // still showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static SharedPreferences rater() {
        // The same preferences file that AppRater uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
    }

    @Test
    public void asksOnceBothLaunchesAndDaysHavePassed() throws Exception {
        // Seven launches reach the count, but less than three days have passed, so no launch
        // prompts.
        for (int launch = 1; launch <= 7; launch++) {
            assertNull(launch());
        }
        // Moving the first launch three days back lets the eighth launch prompt.
        rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).apply();
        assertNotNull(launch());
    }

    @Test
    public void rateOpensTheStoreLaterAsksAgainAndNoThanksNeverAsks() throws Exception {
        int[] choices = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        boolean[] asksAgain = {false, true, false};
        for (int i = 0; i < choices.length; i++) {
            // Clearing drops the earlier choice's flag; a count of 7 and a first launch at 1 ms
            // make the next launch count 8 and long past three days.
            rater().edit().clear().putLong("launch_count", 7).putLong("date_firstlaunch", 1).apply();
            launch().getButton(choices[i]).performClick();
            // Runs the click handler's queued work, such as opening the store.
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 0) {
                assertEquals("market://details?id=com.brivizo.genericradioandroid",
                        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
            }
            // Only "Later" leaves the flag unset, so only it asks again on the next launch.
            assertEquals(asksAgain[i], launch() != null);
        }
    }
}
