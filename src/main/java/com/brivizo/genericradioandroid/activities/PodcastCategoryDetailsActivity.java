/*
 * Shows one podcast category. The "id" extra picks an entry of RadioApp.podcastsCategories, whose
 * name becomes the title and whose podcasts fill the list through PodcastListAdapter.
 */
package com.brivizo.genericradioandroid.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.brivizo.genericradioandroid.R;
import com.brivizo.genericradioandroid.adapters.PodcastListAdapter;
import com.brivizo.genericradioandroid.models.RadioApp;
import com.brivizo.genericradioandroid.podcasts.Podcast;

import java.util.List;

public class PodcastCategoryDetailsActivity extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_podcast_category_details);
		
		// The intent must carry extras, and the id must be a key of the loaded categories map.
		int id = getIntent().getExtras().getInt("id");
		Log.d("CategoryIDDetailsList", "ID: " + id);
		
		TextView title = (TextView) findViewById(R.id.logoICC);
		title.setText(RadioApp.podcastsCategories.get(id).getName());

		final List<Podcast> podcasts = RadioApp.podcastsCategories.get(id).getPodcasts();
		
		final PodcastListAdapter adapter = new PodcastListAdapter(this, podcasts);
		setListAdapter(adapter);
	}
}
