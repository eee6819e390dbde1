package com.brivizo.genericradioandroid;

import static com.brivizo.genericradioandroid.Host.launch;
import static com.brivizo.genericradioandroid.Host.playing;
import static com.brivizo.genericradioandroid.Host.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brivizo.genericradioandroid.activities.MainPlayerActivity;
import com.brivizo.genericradioandroid.models.RadioApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class MainPlayerTest {
    private StationServer station;

    @Before
    public void setUp() {
        Host.phone();
    }

    @After
    public void tearDown() {
        if (station != null) {
            station.stop();
        }
    }

    @Test
    public void startWithStationUpPlaysTheStreamAndShowsPodcasts() throws Exception {
        station = Host.station(Host.MEDIA);
        MainPlayerActivity main = launch();
        assertEquals("http://127.0.0.1:" + Host.PORT + "/live.mp3", playing(stream()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.podcastCategoriesButton).getVisibility());
    }

    @Test
    public void startWithStationDownWarnsAndOpensThePlayerWithoutPodcasts() throws Exception {
        long start = System.nanoTime();
        MainPlayerActivity main = launch();
        assertTrue(System.nanoTime() - start >= 2000_000_000L);
        assertEquals(main.getString(R.string.error_url), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.podcastCategoriesButton).getVisibility());
    }
}
