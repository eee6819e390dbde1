/*
 * Checks alarms end to end inside the Host rule, with the station serving the stock media. The
 * alarm list is opened from the main player, alarms are added through its form, and Robolectric's
 * AlarmManager shadow shows what was scheduled. Firing the "Work" alarm starts the main player,
 * which plays the stream and asks for the alarm screen. Dismissing that screen stops the stream.
 */
package com.brivizo.genericradioandroid;

import static com.brivizo.genericradioandroid.Host.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivizo.genericradioandroid.activities.AlarmListActivity;
import com.brivizo.genericradioandroid.activities.AlarmScreen;
import com.brivizo.genericradioandroid.activities.MainPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Replaced when a fired alarm starts a new main player.
     */
    private MainPlayerActivity main;

    @Rule
    public Host host = new Host();

    @Before
    public void setUp() throws Exception {
        host.station(Host.MEDIA);
        main = Host.launch();
    }

    private AlarmListActivity alarmList() {
        main.findViewById(R.id.alarmas).performClick();
        // Robolectric only records the started intent, so the list screen is built from it; each
        // call gives a fresh instance that reloads the stored alarms.
        return Robolectric.buildActivity(AlarmListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void add(AlarmListActivity alarms, String name, int hour, int minute) {
        ((EditText) alarms.findViewById(R.id.alarmName)).setText(name);
        ((TimePicker) alarms.findViewById(R.id.alarmTime)).setHour(hour);
        ((TimePicker) alarms.findViewById(R.id.alarmTime)).setMinute(minute);
        // Goes through the same click path as a user, so storing and scheduling both run.
        alarms.findViewById(R.id.addAlarm).performClick();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        // Reads the alarms that the shadow AlarmManager holds.
        return shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void alarmsAreListedScheduledWakeWithTheRadioAndAreRemoved() throws Exception {
        AlarmListActivity alarms = alarmList();
        add(alarms, "Work", 6, 30);
        add(alarms, "Weekend", 9, 5);
        assertEquals(2, alarms.getListAdapter().getCount());
        assertEquals("06:30  Work", alarms.getListAdapter().getItem(0));
        // One system alarm per added alarm.
        assertEquals(2, scheduled().size());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two quick back presses stop the stream, so any playing afterwards comes from the alarm.
        main.dispatchKeyEvent(back);
        main.dispatchKeyEvent(back);
        assertNull(playing(Host.stream()));
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled()) {
            // Only the alarm whose name extra is "Work" is fired.
            if ("Work".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("name"))) {
                shadowOf(main.getSystemService(AlarmManager.class)).fireAlarm(alarm);
            }
        }
        // Firing the alarm starts an activity; nextStarted runs the looper until it appears.
        main = Robolectric.buildActivity(MainPlayerActivity.class, Host.nextStarted()).setup().get();
        assertNotNull(playing(Host.stream()));
        ShadowActivity.IntentForResult wake = shadowOf(main).getNextStartedActivityForResult();
        AlarmScreen screen = Robolectric.buildActivity(AlarmScreen.class, wake.intent).setup().get();
        assertEquals("Work", ((TextView) screen.findViewById(R.id.alarmName)).getText().toString());
        assertEquals("06:30", ((TextView) screen.findViewById(R.id.alarmTime)).getText().toString());
        screen.findViewById(R.id.dismiss).performClick();
        // Robolectric does not return results by itself, so the dismiss result is passed back by
        // hand.
        shadowOf(main).receiveResult(wake.intent, shadowOf(screen).getResultCode(), null);
        assertNull(playing(Host.stream()));
        shadowOf(main).clearNextStartedActivities();
        // Recreating the player must neither restart the stream nor ask for the alarm screen
        // again.
        main.recreate();
        assertNull(playing(Host.stream()));
        assertNull(shadowOf(main).getNextStartedActivity());

        ListView list = alarms.getListView();
        // A long press on row 0, which is "Work", in the first list instance.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // A fresh list instance shows one row, so the removal was saved, and one system alarm
        // remains, so the cancel matched.
        assertEquals(1, alarmList().getListAdapter().getCount());
        assertEquals(1, scheduled().size());
    }

    @Test
    public void anAlarmWhoseTimeHasPassedTodayIsSetForTomorrow() throws Exception {
        Calendar now = Calendar.getInstance();
        // The current hour and minute, with seconds zeroed, is not after now; at 14:27:40 the
        // alarm falls at 14:27:00 tomorrow, 23 h 59 m 20 s ahead.
        add(alarmList(), "Now", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        long wait = scheduled().get(0).triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 23 * AlarmManager.INTERVAL_HOUR && wait <= AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled().get(0).interval);
    }
}
