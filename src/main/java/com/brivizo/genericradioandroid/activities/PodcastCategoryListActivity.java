/*
 * Lists all loaded podcast categories through CategoriesListAdapter, and opens a category's
 * details screen by its map key.
 */
package com.brivizo.genericradioandroid.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.brivizo.genericradioandroid.R;
import com.brivizo.genericradioandroid.adapters.CategoriesListAdapter;
import com.brivizo.genericradioandroid.models.RadioApp;
import com.brivizo.genericradioandroid.podcasts.Category;

import java.util.ArrayList;
import java.util.List;

public class PodcastCategoryListActivity extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_podcast_category_list);
		
		// List order is whatever order the map's values() yields.
		List<Category> categories = new ArrayList<Category>(RadioApp.podcastsCategories.values());

		final CategoriesListAdapter adapter = new CategoriesListAdapter(this, categories);
        setListAdapter(adapter);
	}

	public void startPodcastCategoryDetailsActivity(int id) {
        Intent intent = new Intent(this, PodcastCategoryDetailsActivity.class);
        // The id must be a key of RadioApp.podcastsCategories, because the details screen looks it
        // up there.
        intent.putExtra("id", id);
        startActivityForResult(intent, 0);
    }
}
