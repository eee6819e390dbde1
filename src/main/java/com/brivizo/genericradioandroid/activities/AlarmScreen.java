package com.brivizo.genericradioandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivizo.genericradioandroid.R;

/**
 * Shown when an alarm wakes the user: the alarm's time and name, and a button that dismisses it.
 */
public class AlarmScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_screen);

		((TextView) findViewById(R.id.alarmName)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.alarmTime)).setText(AlarmListActivity.formatTime(
				getIntent().getIntExtra("timeHour", 0), getIntent().getIntExtra("timeMinute", 0)));

		findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
