package com.brivizo.genericradioandroid;

import android.view.View;

import com.brivizo.genericradioandroid.activities.MainPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The README's start: the app in its host, Robolectric, launched as a phone launches it, with the
 * station replacement serving stubs/station/media (or the folder given as -Dstation.folder).
 * Its name keeps it out of the ordinary test run; surefire runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Rule
    public Host host = new Host();

    @Test
    public void start() throws Exception {
        host.station(new File(System.getProperty("station.folder", Host.MEDIA.getPath())));
        MainPlayerActivity main = Host.launch();
        String stream = Host.playing(Host.stream());
        System.out.println("Main player: stream " + (stream == null ? "not playing" : "playing " + stream));
        System.out.println("Main player: podcast button "
                + (main.findViewById(R.id.podcastCategoriesButton).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
