/*
 * Keeps the alarms as one JSON array, saved as a string in SharedPreferences, and shows one list
 * row per alarm. Every change goes through save, which writes the array and then rebuilds the rows
 * in array order, so row positions always equal array indices. Adding an alarm stores it and then
 * asks AlarmManager for a daily wake-up. Removing one first cancels that wake-up by building an
 * equal PendingIntent from the stored alarm, and then drops it from the array.
 */
package com.brivizo.genericradioandroid.activities;

import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TimePicker;

import com.brivizo.genericradioandroid.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * The list of alarms. An alarm is added from the name field and the time picker, and removed with
 * a long press. Alarms are kept in SharedPreferences, and each is set with AlarmManager to start
 * the main player with the radio every day at its time.
 */
public class AlarmListActivity extends ListActivity {
	/**
	 * Used both as the preferences file name and as the key of the one string kept in it.
	 */
	private static final String PREFS = "alarms";
	/**
	 * Holds the alarms while the screen lives; index i is list row i because refresh adds rows in
	 * array order.
	 */
	private JSONArray alarms;
	private ArrayAdapter<String> adapter;
	private EditText name;
	private TimePicker time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_list);

		name = (EditText) findViewById(R.id.alarmName);
		time = (TimePicker) findViewById(R.id.alarmTime);
		time.setIs24HourView(true);

		try {
			// Unreadable stored text falls back to an empty list, which the next save writes over.
			alarms = new JSONArray(getSharedPreferences(PREFS, MODE_PRIVATE).getString(PREFS, "[]"));
		} catch (JSONException e) {
			alarms = new JSONArray();
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		refresh();

		findViewById(R.id.addAlarm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject alarm = new JSONObject();
				try {
					// The id is the creation time in milliseconds; wakeIntent keeps only its low
					// 32 bits as the request code.
					alarm.put("id", System.currentTimeMillis());
					alarm.put("name", name.getText().toString());
					alarm.put("timeHour", time.getHour());
					alarm.put("timeMinute", time.getMinute());
				} catch (JSONException e) {
					// If building the object fails, nothing is stored or scheduled.
					return;
				}
				alarms.put(alarm);
				// Saving first also refreshes the rows before the alarm is scheduled.
				save();
				schedule(AlarmListActivity.this, alarm);
			}
		});

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Cancel runs before remove because it needs the alarm's id and time to rebuild
				// the same PendingIntent.
				cancel(AlarmListActivity.this, alarms.optJSONObject(position));
				alarms.remove(position);
				save();
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

	private void save() {
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(PREFS, alarms.toString()).apply();
		refresh();
	}

	private void refresh() {
		adapter.clear();
		for (int i = 0; i < alarms.length(); i++) {
			JSONObject alarm = alarms.optJSONObject(i);
			// For example, hour 6, minute 30 and name "Work" give the row "06:30  Work", with two
			// spaces.
			adapter.add(formatTime(alarm.optInt("timeHour"), alarm.optInt("timeMinute")) + "  " + alarm.optString("name"));
		}
	}

	public static String formatTime(int hour, int minute) {
		// Locale.US keeps ASCII digits on any device; 9 and 5 give "09:05".
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}

	/**
	 * The next time, after now, at which the clock shows hour:minute: today, or tomorrow when that
	 * time has passed.
	 */
	private static long nextTime(int hour, int minute, long now) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		// Zeroing seconds and milliseconds makes the alarm fire at the start of the minute.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// A time equal to now also moves to tomorrow: at 10:00, an alarm for 9:05 or 10:00 is set
		// for the next day.
		if (calendar.getTimeInMillis() <= now) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return calendar.getTimeInMillis();
	}

	/**
	 * What fires at the alarm's time: the main player, with the extras that make it wake the user.
	 */
	private static PendingIntent wakeIntent(Context context, JSONObject alarm) {
		Intent intent = new Intent(context, MainPlayerActivity.class);
		// The alarm starts the activity from outside any task, which requires NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("wakeup", 1);
		intent.putExtra("id", alarm.optLong("id"));
		intent.putExtra("name", alarm.optString("name"));
		intent.putExtra("timeHour", alarm.optInt("timeHour"));
		intent.putExtra("timeMinute", alarm.optInt("timeMinute"));
		// AlarmManager matches a PendingIntent by request code and intent, ignoring extras, so
		// cancel finds the alarm that schedule set; UPDATE_CURRENT refreshes the extras.
		return PendingIntent.getActivity(context, (int) alarm.optLong("id"), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static void schedule(Context context, JSONObject alarm) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger comes from nextTime, and each later one comes a day after it.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				nextTime(alarm.optInt("timeHour"), alarm.optInt("timeMinute"), System.currentTimeMillis()),
				AlarmManager.INTERVAL_DAY, wakeIntent(context, alarm));
	}

	private static void cancel(Context context, JSONObject alarm) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(wakeIntent(context, alarm));
	}
}
