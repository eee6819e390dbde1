/*
 * Runs the radio player screen, with a play/pause button that toggles the shared stream in
 * RadioApp, a seek bar tied to the music stream volume, social links, and buttons that open
 * podcast categories, the sleep timer and alarms. When the admobEnabled string is "true", those
 * three buttons may first show an interstitial, at most one per 60 seconds and only once one has
 * loaded. The pressed flags remember which screen onAdClosed should open after the ad. Returning
 * screens report through onActivityResult: an alarm dismissal toggles playback, and a sleep choice
 * schedules a delayed stop on sleepHandler. Back must be pressed twice within 2 seconds to leave,
 * and leaving stops a playing stream.
 */
package com.brivizo.genericradioandroid.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brivizo.genericradioandroid.R;
import com.brivizo.genericradioandroid.models.AppRater;
import com.brivizo.genericradioandroid.models.RadioApp;

public class MainPlayerActivity extends Activity {
	/**
	 * Request codes for startActivityForResult, compared in onActivityResult to tell which screen
	 * returned.
	 */
	private static final int DISMISS_PRESSED = 1234;
	private static final int SLEEP_ACTIVATED = 4321;
	private static final int PODCAST_CLICKED = 1337;
	// Interface
	public static ImageView playPause;
	private ImageView facebookButton;
	private ImageView twitterButton;
	private ImageView alarms;
	private ImageView sleep;
	private ImageView iccLogo;
	private ImageView podcastCategoriesButton;

	// Volume
	private SeekBar volumeSeekbar;
	/**
	 * Also used by the seek bar listener to apply each progress change to the music stream.
	 */
	private AudioManager audioManager;
	/**
	 * Created only when admobEnabled is "true", and every use of it is inside the same check.
	 */
	private InterstitialAd mInterstitialAd;
	private AdRequest.Builder adRequestBuilder;
	/**
	 * The three ad-gated buttons each set their own flag true and the other two false, so at most
	 * one holds; onAdClosed reads them to open the screen that was asked for.
	 */
	private boolean alarmPressed = false;
	private boolean sleepPressed = false;
	private boolean podcastPressed = false;
	// Application
	private RadioApp radioApp;
	/**
	 * Time in ms of the last shown interstitial; the starting 0 lets the first loaded ad pass the
	 * 60000 ms gap check.
	 */
	private long lastTimeAdShown = 0;
	/** Runs the sleep timer; leaving the player cancels it. */
	private final Handler sleepHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_player);
		
		podcastCategoriesButton = (ImageView) findViewById(R.id.podcastCategoriesButton);
		// The podcast button shows only when categories have been loaded; INVISIBLE keeps its
		// layout space.
		if(RadioApp.podcastsCategories != null) {
			podcastCategoriesButton.setVisibility(View.VISIBLE);
		} else {
			podcastCategoriesButton.setVisibility(View.INVISIBLE);
		}
		
		podcastCategoriesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alarmPressed = false;
				sleepPressed = false;
				podcastPressed = true;
				
				// A loaded ad more than 60 s after the last one is shown, and the screen then
				// opens from onAdClosed; otherwise the screen opens at once. E.g. last shown at
				// 100000 ms, a click at 150000 opens directly because 150000 is not greater than
				// 160000.
				if(getString(R.string.admobEnabled).equals("true")) {
					if (mInterstitialAd.isLoaded()){
						long timestamp = System.currentTimeMillis();
						Log.d("AD-TIME", timestamp + "..." + lastTimeAdShown);
						if(timestamp > lastTimeAdShown + 60000) {
							Log.d("AD LOAD", "SHOW");
							mInterstitialAd.show();
							lastTimeAdShown = timestamp;
						} else {
							Log.d("AD LOAD", "NO SHOW - PODCAST");
							Intent intent = new Intent(getApplicationContext(), PodcastCategoryListActivity.class);
							startActivityForResult(intent, PODCAST_CLICKED);
						}
					}else{
						Log.d("AD NO LOAD", "NO SHOW - PODCAST");
						Intent intent = new Intent(getApplicationContext(), PodcastCategoryListActivity.class);
						startActivityForResult(intent, PODCAST_CLICKED);
					}
				}else{
					Intent intent = new Intent(getApplicationContext(), PodcastCategoryListActivity.class);
					startActivityForResult(intent, PODCAST_CLICKED);
				}				
			}
		});

		Log.d("PANTALLA",""+getWindowManager().getDefaultDisplay().getWidth());

		// The Application is cast to RadioApp to reach the sleep time used in onActivityResult.
		this.radioApp = (RadioApp)this.getApplication();

		// Let the rater decide whether to prompt for a rating
		AppRater.app_launched(this);
		
		// Initialize interface
		iccLogo = (ImageView) findViewById(R.id.logoICC);
		facebookButton = (ImageView) findViewById(R.id.facebookButton);
		twitterButton = (ImageView) findViewById(R.id.twitterButton);
		// Unless web_link_enabled is "true" the logo gets no click listener and does nothing.
		if(getString(R.string.web_link_enabled).equals("true")) {
			iccLogo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.icc_url)));
					startActivity(browserIntent);
				}

			});
		}

		facebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url)));
				startActivity(browserIntent);
			}

		});

		twitterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_url)));
				startActivity(browserIntent);
			}
		});

		playPause = (ImageView) findViewById(R.id.playPause);


		playPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playStreamActivity();
			}
		});

		// Initialize volume controller
		try {
			// A failure while setting up the volume control is printed, and the rest of onCreate
			// still runs.
			volumeSeekbar = (SeekBar) findViewById(R.id.volumen);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The range matches the music stream's volume steps and starts at the current volume,
			// so progress maps directly to a volume index.
			volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Flags 0 show no system volume panel. This also fires when the volume keys
					// change progress in onKeyDown.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Toggles playback once on open. A paused stream therefore starts playing as soon as the
		// player appears. A player recreated from saved state, as on rotation, keeps the playback as
		// it was and only shows it.
		if (savedInstanceState == null) {
			playStreamActivity();
		} else {
			// Only the icon is restored: the play icon while paused, the pause icon while playing.
			playPause.setImageResource(RadioApp.paused ? R.drawable.play_border : R.drawable.pause_border);
		}

		alarms = (ImageView) findViewById(R.id.alarmas);
		sleep = (ImageView) findViewById(R.id.sleep);

		sleep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alarmPressed = false;
				sleepPressed = true;
				podcastPressed = false;
				if(getString(R.string.admobEnabled).equals("true")) {
					if (mInterstitialAd.isLoaded()){
						long timestamp = System.currentTimeMillis();
						Log.d("AD-TIME", timestamp + "..." + lastTimeAdShown);
						if(timestamp > lastTimeAdShown + 60000) {
							Log.d("AD LOAD", "SHOW");
							mInterstitialAd.show();
							lastTimeAdShown = timestamp;
						} else {
							Log.d("TESTAPP", "" + radioApp.getSleepTime());
							Log.d("AD LOAD", "NO SHOW - SLEEP");
							Intent intent = new Intent(getApplicationContext(), SleepActivity.class);
							startActivityForResult(intent, SLEEP_ACTIVATED);
						}
					}else{
						Log.d("AD NO LOAD", "NO SHOW - SLEEP");
						Intent intent = new Intent(getApplicationContext(), SleepActivity.class);
						startActivityForResult(intent, SLEEP_ACTIVATED);
					}
				}else{
					Intent intent = new Intent(getApplicationContext(), SleepActivity.class);
					startActivityForResult(intent, SLEEP_ACTIVATED);
				}				
			}
		});

		alarms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alarmPressed = true;
				sleepPressed = false;
				podcastPressed = false;
				if(getString(R.string.admobEnabled).equals("true")) {
					if (mInterstitialAd.isLoaded()){
						long timestamp = System.currentTimeMillis();
						Log.d("AD-TIME", timestamp + "..." + lastTimeAdShown);
						if(timestamp > lastTimeAdShown + 60000) {
							Log.d("AD LOAD", "SHOW");
							mInterstitialAd.show();
							lastTimeAdShown = timestamp;
						} else {
							Log.d("TESTAPP", "" + radioApp.getSleepTime());
							Log.d("AD LOAD", "NO SHOW - ALARMAS");
							// Alarms open with startActivity, not for a result, so nothing is
							// handled when that screen closes.
							Intent intent = new Intent(getApplicationContext(), AlarmListActivity.class);
							startActivity(intent);
						}
					}else{
						Log.d("AD NO LOAD", "NO SHOW - ALARMAS");
						Intent intent = new Intent(getApplicationContext(), AlarmListActivity.class);
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(getApplicationContext(), AlarmListActivity.class);
					startActivity(intent);
				}
			}
		});

		if(getString(R.string.admobEnabled).equals("true")) {
			mInterstitialAd = new InterstitialAd(this);

			// set the ad unit ID
			mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
			// Requests from the emulator and the listed device ids get test ads.
			adRequestBuilder = new AdRequest.Builder();// Add a test device to show Test Ads
			adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			adRequestBuilder.addTestDevice("1957C52207715269C0DF85F2FBDDBA27");
			adRequestBuilder.addTestDevice("3062DB7F4DAA6F05AFDD469A2C876801");
			adRequestBuilder.addTestDevice("4B46928153EA36FE6FF3112EF50E4023");
			adRequestBuilder.addTestDevice("2A030421BEE91275A274186EA27712D5");


			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {


				}

				@Override
				public void onAdClosed() {
					// Load the next interstitial.
					AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
					// A new ad is loaded only when one of the flags is set, and then the matching
					// screen opens.
					if (alarmPressed) {
						mInterstitialAd.loadAd(adRequest);
						Intent intent = new Intent(getApplicationContext(), AlarmListActivity.class);
						startActivity(intent);
					} else if (sleepPressed) {
						mInterstitialAd.loadAd(adRequest);
						Intent intent = new Intent(getApplicationContext(), SleepActivity.class);
						startActivityForResult(intent, SLEEP_ACTIVATED);
					} else if (podcastPressed) {
						mInterstitialAd.loadAd(adRequest);
						Intent intent = new Intent(getApplicationContext(), PodcastCategoryListActivity.class);
						startActivityForResult(intent, PODCAST_CLICKED);
					}
				}
			});

			// Until this first load completes, isLoaded() is false and the buttons open their
			// screens directly.
			mInterstitialAd.loadAd(adRequestBuilder.build());
		}
		
		try {
			Log.d("WAKEUP", "LAUNCH wake screen");
			// A launch without extras, as from the splash screen, makes getExtras() null. The
			// exception lands in the empty catch, so the alarm screen is skipped.
			int wake = getIntent().getExtras().getInt("wakeup");

			// Missing extras fall back to 0, or to null for the name.
			long modId = getIntent().getLongExtra("id", 0);
			String modName = getIntent().getStringExtra("name");
			int modTimeHour = getIntent().getIntExtra("timeHour", 0);
			int modTimeMinute = getIntent().getIntExtra("timeMinute", 0);
			
			// wakeup == 1 marks an alarm launch. The alarm screen gets the alarm's id, name and
			// time, and its return under DISMISS_PRESSED toggles playback. A player recreated from
			// saved state has shown it already.
			if(wake == 1 && savedInstanceState == null) {
				Intent i = new Intent(this, AlarmScreen.class);
				i.putExtra("id", modId);
				i.putExtra("name", modName);
				i.putExtra("timeHour", modTimeHour);
				i.putExtra("timeMinute", modTimeMinute);
				startActivityForResult(i, DISMISS_PRESSED);
			}
		} catch (Exception e) {}
	}

	/**
	 * Fragment with the fragment_ad banner; it requests a banner only when admobEnabled is "true",
	 * with the same test devices as the interstitial.
	 */
	public static class AdFragment extends Fragment {
		private AdRequest.Builder adRequestBuilderB;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_ad, container, false);
		}

		@Override
		public void onActivityCreated(Bundle bundle) {
			super.onActivityCreated(bundle);
			if(getString(R.string.admobEnabled).equals("true")) {
				AdView mAdView = (AdView) getView().findViewById(R.id.adView);
				adRequestBuilderB = new AdRequest.Builder();// Add a test device to show Test Ads
				adRequestBuilderB.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
				adRequestBuilderB.addTestDevice("1957C52207715269C0DF85F2FBDDBA27");
				adRequestBuilderB.addTestDevice("3062DB7F4DAA6F05AFDD469A2C876801");
				adRequestBuilderB.addTestDevice("4B46928153EA36FE6FF3112EF50E4023");
				adRequestBuilderB.addTestDevice("2A030421BEE91275A274186EA27712D5");
				mAdView.loadAd(adRequestBuilderB.build());
			}
		}
	}
	
	/**
	 * Set by the first Back press and cleared by a runnable 2000 ms later. A second Back within
	 * that window exits.
	 */
	private boolean doubleBackToExitPressedOnce = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each volume key press moves the seek bar one step, and its listener then sets the stream
		// volume. SeekBar clamps progress to 0..max.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			volumeSeekbar.setProgress((volumeSeekbar.getProgress() - 1));
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			volumeSeekbar.setProgress((volumeSeekbar.getProgress() + 1));
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("ACTION", "BACK PRESSED");
			if (doubleBackToExitPressedOnce) {
				// Toggling only when not paused stops a playing stream before finishing.
				if (!RadioApp.paused) {
					playStreamActivity();
				}
				finish();
				return true;
			}
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, getString(R.string.quitApp), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
		// Returning true consumes every key, so the system applies none of its default handling.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			volumeSeekbar.setProgress((volumeSeekbar.getProgress() + 1));
		}
		return true;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result under DISMISS_PRESSED toggles playback, whatever resultCode is.
		if (requestCode == DISMISS_PRESSED) {
			Log.d("DISMISS", "Result");
			playStreamActivity();
		} else if (requestCode == SLEEP_ACTIVATED) {
			// The sleep time is in ms; after that delay a playing stream is stopped. Resetting it to
			// 0 means a later return without a new value schedules nothing.
			if (radioApp.getSleepTime() != 0) {
				// E.g. a sleep time of 5400000 ms stops the stream 90 minutes later, unless it is
				// already paused by then.
				sleepHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!RadioApp.paused) {
							playStreamActivity();
						}
					}
				}, radioApp.getSleepTime());
			}
			radioApp.setSleepTime(0);
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending sleep callbacks are cleared only when the player is really finishing; a destroy
		// for recreation leaves them queued.
		if (isFinishing()) {
			sleepHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Toggles the shared stream and sets the icon for the new state: pause while playing, play
	 * while stopped. Each call also stops any playing podcast and clears its current entry and
	 * URL.
	 */
	public void playStreamActivity(){
		if (RadioApp.paused) {
			playPause.setImageResource(R.drawable.pause_border);
			RadioApp.playPauseStream();
		} else {
			playPause.setImageResource(R.drawable.play_border);
			RadioApp.playPauseStream();
		}
		
		if (!RadioApp.podcastPaused) {
			RadioApp.stopPodcast();
			RadioApp.currentPodcast = null;
			RadioApp.current_url_podcast = "";
		}
	}
}
