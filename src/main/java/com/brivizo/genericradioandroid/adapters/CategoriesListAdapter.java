/*
 * Shows each category's name in a simple_list_item_1 row, and a null list gives no rows. getView
 * sets each row's click listener again, and the listener casts the context to
 * PodcastCategoryListActivity and passes it the category id. The adapter therefore works only when
 * it is created with that activity as its context.
 */
package com.brivizo.genericradioandroid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivizo.genericradioandroid.activities.PodcastCategoryListActivity;
import com.brivizo.genericradioandroid.podcasts.Category;

import java.util.List;

/**
 * Backs the category list. Each row shows a category's name, and choosing it opens that
 * category's podcasts.
 */
public class CategoriesListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Category> mCategories;

	public CategoriesListAdapter(Context context, List<Category> categories) {
		mContext = context;
		mCategories = categories;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getItemId are never called for it.
		return mCategories != null ? mCategories.size() : 0;
	}

	@Override
	public Category getItem(int position) {
		return mCategories != null ? mCategories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the category's own id, not its position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are inflated only when there is no recycled view to reuse.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		final Category category = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(category.getName());
		// The listener is set every time because a recycled row may still carry another category's
		// listener.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PodcastCategoryListActivity) mContext).startPodcastCategoryDetailsActivity(category.getId());
			}
		});
		return convertView;
	}
}
