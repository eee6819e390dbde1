/*
 * Lets the user pick a delay in hours and minutes, stores it in milliseconds as the application's
 * sleep time, and closes. MainPlayerActivity reads the value when this screen returns.
 */
package com.brivizo.genericradioandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.brivizo.genericradioandroid.R;
import com.brivizo.genericradioandroid.models.RadioApp;

public class SleepActivity extends Activity {
	private NumberPicker hours_pick, min_pick;
	private Button action_activate_sleep;
	private RadioApp radioApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep);

		radioApp = (RadioApp)this.getApplication();

		hours_pick = (NumberPicker) findViewById(R.id.hours_pick);
		min_pick = (NumberPicker)findViewById(R.id.min_pick);


		hours_pick.setMaxValue(23);
		hours_pick.setMinValue(0);
		min_pick.setMaxValue(59);
		// Minutes start at 1, so a confirmed choice is never 0 and always schedules a stop.
		min_pick.setMinValue(1);

		action_activate_sleep = (Button)findViewById(R.id.action_activate_sleep);
		action_activate_sleep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radioApp.setSleepTime(calcularTiempo(hours_pick.getValue(), min_pick.getValue()));
				finish();
			}
		});



	}
	/**
	 * E.g. 1 h 30 min gives 3600000 + 1800000 = 5400000 ms. The largest choice, 23 h 59 min, is
	 * 86340000 and fits in an int.
	 */
	public int calcularTiempo(int h, int m){
		return (h*60*60*1000) + (m*60*1000);
	}

}
