/*
 * Checks the podcast screens against the station's catalogue, where each folder is a category and
 * each mp3 is an episode. Episodes play through RadioApp.podcastPlayer. Starting one stops the
 * live stream, starting another releases the first, and tapping the playing one again stops it.
 * The last two tests cover an episode whose address has no known media type, and a catalogue with
 * no episodes.
 */
package com.brivizo.genericradioandroid;

import static com.brivizo.genericradioandroid.Host.icon;
import static com.brivizo.genericradioandroid.Host.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivizo.genericradioandroid.activities.MainPlayerActivity;
import com.brivizo.genericradioandroid.activities.PodcastCategoryDetailsActivity;
import com.brivizo.genericradioandroid.activities.PodcastCategoryListActivity;
import com.brivizo.genericradioandroid.models.RadioApp;
import com.brivizo.genericradioandroid.podcasts.Category;
import com.brivizo.genericradioandroid.podcasts.Podcast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PodcastTest {
    /**
     * Holds a catalogue made only of an empty category folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public Host host = new Host();

    /** The screen that this activity asked for, started with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Builds the screen from the intent that the given activity asked for with a result.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    private static View row(PodcastCategoryDetailsActivity details, int position) {
        ListView list = details.getListView();
        // A null convertView inflates a fresh row on each call, so the test keeps the rows it
        // means to click again.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void categoriesListEpisodesThatPlaySwitchAndStop() throws Exception {
        host.station(Host.MEDIA);
        MainPlayerActivity main = Host.launch();
        main.findViewById(R.id.podcastCategoriesButton).performClick();
        PodcastCategoryListActivity categories = next(main, PodcastCategoryListActivity.class);
        ListView list = categories.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // The order of the two categories is not fixed, so the index of "Music" is looked up.
        int music = ((Category) list.getAdapter().getItem(0)).getName().equals("Music") ? 0 : 1;
        list.getAdapter().getView(music, null, list).performClick();

        PodcastCategoryDetailsActivity details = next(categories, PodcastCategoryDetailsActivity.class);
        // The details screen shows the category name in the view with id logoICC.
        assertEquals("Music", ((TextView) details.findViewById(R.id.logoICC)).getText().toString());
        View first = row(details, 0);
        View second = row(details, 1);
        assertEquals("Evening show", ((TextView) first.findViewById(R.id.podcast_title)).getText().toString());
        // The episode subtitle is a date in the form yyyy-mm-dd.
        assertTrue(((TextView) first.findViewById(R.id.podcast_description)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d"));
        // Episode addresses are the station address plus the category folder, with spaces escaped
        // as %20.
        String url = "http://127.0.0.1:" + Host.PORT + "/Music/";

        first.findViewById(R.id.playButton).performClick();
        assertEquals(url + "Evening%20show.mp3", playing(RadioApp.podcastPlayer));
        assertEquals(R.drawable.pause_border, icon(first.findViewById(R.id.playButton)));
        // Playing an episode stops the stream and switches the main player's button to play.
        assertNull(playing(Host.stream()));
        assertEquals(R.drawable.play_border, icon(main.findViewById(R.id.playPause)));
        // Kept so the test can check that this player is released once another episode starts.
        MediaPlayer evening = RadioApp.podcastPlayer;

        second.findViewById(R.id.playButton).performClick();
        assertEquals(url + "Morning%20show.mp3", playing(RadioApp.podcastPlayer));
        assertEquals(R.drawable.play_border, icon(first.findViewById(R.id.playButton)));
        // The earlier player reaches END, which means it was released, and its row shows play
        // again.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(evening).getState());

        second.findViewById(R.id.playButton).performClick();
        // Tapping the playing episode again stops it, and no other player starts.
        assertNull(playing(RadioApp.podcastPlayer));
        assertEquals(R.drawable.play_border, icon(second.findViewById(R.id.playButton)));
    }

    @Test
    public void anEpisodeOfUnknownTypeShowsTheErrorAndPlaysNothing() throws Exception {
        host.station(Host.MEDIA);
        // The catalogue is put straight into RadioApp under id 7, the same id that the intent
        // passes.
        RadioApp.podcastsCategories = new HashMap<Integer, Category>();
        RadioApp.podcastsCategories.put(7, new Category("Talks", 7, Collections.singletonList(
                new Podcast("Notes", "", "http://127.0.0.1:" + Host.PORT + "/Music/notes"))));
        PodcastCategoryDetailsActivity details = Robolectric.buildActivity(PodcastCategoryDetailsActivity.class,
                new Intent().putExtra("id", 7)).setup().get();
        row(details, 0).findViewById(R.id.playButton).performClick();
        // An episode whose type cannot be played shows the error_url message in an alert.
        assertEquals(details.getString(R.string.error_url),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(playing(RadioApp.podcastPlayer));
    }

    @Test
    public void aCatalogueWithoutEpisodesHidesThePodcastButton() throws Exception {
        // The catalogue has one category folder with no episodes in it.
        new File(folder.getRoot(), "Empty").mkdir();
        host.station(folder.getRoot());
        MainPlayerActivity main = Host.launch();
        // With no episodes at all, the podcast button stays invisible.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.podcastCategoriesButton).getVisibility());
    }
}
