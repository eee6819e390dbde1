package com.brivizo.genericradioandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.brivizo.genericradioandroid.activities.MainPlayerActivity;
import com.brivizo.genericradioandroid.models.RadioApp;
import com.spoledge.aacdecoder.MultiPlayer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import station.StationServer;

/**
 * The host's part, as a phone does it: a fresh process, the media it can play, background tasks
 * and timers that run out, and the activities that the app asks for.
 */
public class Host extends ExternalResource {
    public static final int PORT = 18089;
    public static final File MEDIA = new File("stubs/station/media");

    private StationServer station;

    /** A new process for the app, on a phone that plays http addresses and knows mp3. */
    @Override
    protected void before() {
        RadioApp.paused = true;
        RadioApp.podcastPaused = true;
        RadioApp.podcastsCategories = null;
        RadioApp.currentPodcast = null;
        RadioApp.current_url_podcast = null;
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> address(source).startsWith("http") ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
    }

    @Override
    protected void after() {
        if (station != null) {
            station.stop();
        }
    }

    /** Starts the station replacement, serving this folder, until the test ends. */
    public void station(File folder) throws Exception {
        station = new StationServer(folder, PORT);
    }

    /** Runs the main thread and waits for background tasks and timers until an activity is started. */
    public static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity was started");
    }

    /** Launches the manifest's launcher activity, and starts the activity that it asks for. */
    public static MainPlayerActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return (MainPlayerActivity) start(nextStarted());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup().get();
    }

    /** The address that this player plays, or null when it plays nothing. */
    public static String playing(MediaPlayer player) {
        shadowOf(Looper.getMainLooper()).idle();
        if (player == null || !player.isPlaying()) {
            return null;
        }
        return address(shadowOf(player).getDataSource());
    }

    private static String address(DataSource source) {
        try {
            Field address = DataSource.class.getDeclaredField("dataSource");
            address.setAccessible(true);
            return (String) address.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The drawable resource that an image view shows. */
    public static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The live stream's player, inside the MultiPlayer replacement. */
    public static MediaPlayer stream() throws Exception {
        Field player = MultiPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(RadioApp.aacMp3Player);
    }
}
