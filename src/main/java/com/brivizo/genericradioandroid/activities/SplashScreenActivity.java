/*
 * Entry screen that starts fetching the stream URL and checks the podcast URL with
 * RadioApp.testConnection. When the check passes, the podcast categories are fetched and stored in
 * RadioApp before MainPlayerActivity opens. When it fails, an error toast shows and the player
 * opens after SPLASH_SCREEN_DELAY with no categories stored.
 */
package com.brivizo.genericradioandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.Toast;

import com.brivizo.genericradioandroid.R;
import com.brivizo.genericradioandroid.models.RadioApp;
import com.brivizo.genericradioandroid.podcasts.AsyncTaskListener;
import com.brivizo.genericradioandroid.podcasts.Category;
import com.brivizo.genericradioandroid.podcasts.PodcastsService;
import com.brivizo.genericradioandroid.webservices.GetStreamUrl;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends ActionBarActivity{

	/**
	 * Delay in ms before the player opens after a failed podcast check.
	 */
	private static final long SPLASH_SCREEN_DELAY = 2000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		// Nothing here waits for this fetch before the player opens.
		getStreamUrl();

		if (RadioApp.testConnection(getString(R.string.podcast_url), 5000)) {
			getPodcast();
		} else {
			Toast.makeText(this, getString(R.string.error_url), Toast.LENGTH_SHORT).show();
			// Timer runs this task on its own background thread, not the UI thread, and that
			// thread ends with the task.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Intent mainIntent = new Intent().setClass(SplashScreenActivity.this, MainPlayerActivity.class);
					startActivity(mainIntent);
					finish();
					timer.cancel();
				}
			};

			timer.schedule(task, SPLASH_SCREEN_DELAY);
		}
	}

	private void getPodcast() {
		PodcastsService podcastsService = new PodcastsService(getString(R.string.podcast_url), new AsyncTaskListener<HashMap<Integer,Category>>() {
			@Override
			public void onTaskComplete(HashMap<Integer, Category> result) {
				// The player reads this map to decide whether to show its podcast button, so the
				// map is stored before the player starts.
				RadioApp.podcastsCategories = result;
				Intent mainIntent = new Intent().setClass(SplashScreenActivity.this, MainPlayerActivity.class);
				startActivity(mainIntent);
				finish();
			}
		});

		podcastsService.execute();
	}

	private void getStreamUrl() {
		GetStreamUrl getStream = new GetStreamUrl(getString(R.string.STREAM_URL), new AsyncTaskListener<String>() {
			@Override
			public void onTaskComplete(String result) {
				RadioApp.setUrl(result);
				Log.d("HOLA", result);
			}
		});

		getStream.execute();
	}

}
