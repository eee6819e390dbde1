/*
 * Checks the main player through the Host rule. The launch helper starts the station first, but
 * the station-down case launches with no station running. The stream player is read from inside
 * the MultiPlayer replacement, and the button icons are read from the drawable resources they were
 * set from.
 */
package com.brivizo.genericradioandroid;

import static com.brivizo.genericradioandroid.Host.icon;
import static com.brivizo.genericradioandroid.Host.playing;
import static com.brivizo.genericradioandroid.Host.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivizo.genericradioandroid.activities.MainPlayerActivity;
import com.brivizo.genericradioandroid.activities.SleepActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPlayerTest {
    @Rule
    public Host host = new Host();

    /**
     * Starts the station on the stock media before launching, so the stream and the catalogue are
     * reachable.
     */
    private MainPlayerActivity launch() throws Exception {
        host.station(Host.MEDIA);
        return Host.launch();
    }

    @Test
    public void startWithStationUpPlaysTheStreamAndShowsPodcasts() throws Exception {
        MainPlayerActivity main = launch();
        // The stream comes from the station on the loopback address at Host.PORT.
        assertEquals("http://127.0.0.1:" + Host.PORT + "/live.mp3", playing(stream()));
        assertEquals(R.drawable.pause_border, icon(main.findViewById(R.id.playPause)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.podcastCategoriesButton).getVisibility());
    }

    @Test
    public void startWithStationDownWarnsAndOpensThePlayerWithoutPodcasts() throws Exception {
        // No station is started here, so the connection fails.
        long start = System.nanoTime();
        MainPlayerActivity main = Host.launch();
        // With the station down, the main player opens only after at least two seconds of real
        // time.
        assertTrue(System.nanoTime() - start >= 2000_000_000L);
        assertEquals(main.getString(R.string.error_url), ShadowToast.getTextOfLatestToast());
        assertNull(playing(stream()));
        // The podcast button is hidden as INVISIBLE, so it still takes its space.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.podcastCategoriesButton).getVisibility());
    }

    @Test
    public void playPauseTogglesTheStreamAndItsIcon() throws Exception {
        MainPlayerActivity main = launch();
        View button = main.findViewById(R.id.playPause);
        button.performClick();
        assertNull(playing(stream()));
        assertEquals(R.drawable.play_border, icon(button));
        button.performClick();
        assertNotNull(playing(stream()));
        assertEquals(R.drawable.pause_border, icon(button));
        // After the screen is recreated, the stream keeps playing and the shared playPause view
        // still shows pause.
        main.recreate();
        assertNotNull(playing(stream()));
        assertEquals(R.drawable.pause_border, icon(MainPlayerActivity.playPause));
    }

    @Test
    public void seekBarAndVolumeKeysSetTheMusicVolume() throws Exception {
        MainPlayerActivity main = launch();
        AudioManager audio = main.getSystemService(AudioManager.class);
        SeekBar volume = main.findViewById(R.id.volumen);
        // Seek bar progress sets the music volume one to one.
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Each volume key moves the music volume by one step.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void logoAndSocialButtonsOpenTheirPages() throws Exception {
        MainPlayerActivity main = launch();
        // The buttons and URL strings are parallel arrays; each click must open its own page.
        int[] buttons = {R.id.logoICC, R.id.facebookButton, R.id.twitterButton};
        int[] urls = {R.string.icc_url, R.string.facebook_url, R.string.twitter_url};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(main.getString(urls[i]), shadowOf(main).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsStopsTheStreamAndQuits() throws Exception {
        MainPlayerActivity main = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // Waiting 2.1 s lets the first press lapse, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        // The third press comes right after the second, so the activity finishes and the stream
        // stops.
        assertTrue(main.isFinishing());
        assertNull(playing(stream()));
    }

    private static void sleepInAMinute(MainPlayerActivity main) {
        main.findViewById(R.id.sleep).performClick();
        // The sleep screen is asked for with a result, and Robolectric only records that request.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class, request.intent).setup().get();
        ((NumberPicker) sleep.findViewById(R.id.hours_pick)).setValue(0);
        ((NumberPicker) sleep.findViewById(R.id.min_pick)).setValue(1);
        // Sets a timer of 0 hours and 1 minute; activating it finishes the sleep screen.
        sleep.findViewById(R.id.action_activate_sleep).performClick();
        assertTrue(sleep.isFinishing());
        // The result is passed back by hand so that the main player starts the timer.
        shadowOf(main).receiveResult(request.intent, shadowOf(sleep).getResultCode(), null);
    }

    @Test
    public void sleepTimerStopsTheStreamAfterItsTimeAndNeverStartsIt() throws Exception {
        MainPlayerActivity main = launch();
        sleepInAMinute(main);
        // After 59 s the stream still plays, and one more second stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNotNull(playing(stream()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(playing(stream()));

        main.findViewById(R.id.playPause).performClick();
        sleepInAMinute(main);
        // The stream is paused before the timer ends, and when the timer ends it must not start
        // the stream again.
        main.findViewById(R.id.playPause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(playing(stream()));
    }

    @Test
    public void interstitialShowsAtMostOnceAMinuteBeforeTheScreenAndTheBannerLoads() throws Exception {
        MainPlayerActivity main = launch();
        // The banner view shows the text "Ad" once it has loaded.
        assertEquals("Ad", ((TextView) main.findViewById(R.id.adView)).getText().toString());
        for (int tap = 0; tap < 2; tap++) {
            main.findViewById(R.id.sleep).performClick();
            // Each tap on sleep still opens the sleep screen, whether or not an interstitial is
            // shown.
            assertEquals(SleepActivity.class.getName(),
                    shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AD LOAD")) {
            shown.add(item.msg);
        }
        // Read from the "AD LOAD" log: the first tap shows the interstitial, and the second,
        // within a minute, skips it.
        assertEquals(Arrays.asList("SHOW", "NO SHOW - SLEEP"), shown);
    }
}
