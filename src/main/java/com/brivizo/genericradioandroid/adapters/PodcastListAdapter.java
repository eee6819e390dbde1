/*
 * Feeds a list view with one row per Podcast, showing its title, its subtitle and a play/pause
 * icon. A row's icon shows pause when RadioApp's current podcast URL matches the row's URL.
 * Tapping the icon hands the URL and the icon to RadioApp.playPodcast, which starts or stops
 * playback and swaps the icons.
 */
package com.brivizo.genericradioandroid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivizo.genericradioandroid.R;
import com.brivizo.genericradioandroid.models.RadioApp;
import com.brivizo.genericradioandroid.podcasts.Podcast;

import java.util.List;

public class PodcastListAdapter extends BaseAdapter {
	private Context mContext;
	private	List<Podcast> mPodcasts;
	
	
	public PodcastListAdapter(Context context, List<Podcast> podcasts) {
		mContext = context;
		mPodcasts = podcasts;
	}
	@Override
	public int getCount() {
		
		// A null list is reported as an empty one, so the list view shows no rows.
		return mPodcasts != null?mPodcasts.size():0;
	}

	@Override
	public Podcast getItem(int position) {
		return mPodcasts != null?mPodcasts.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when the list view offers no recycled one; a recycled row keeps
		// its views, and the code below overwrites their text and icon.
		if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.podcast_list_item,
                    parent, false);
        }
		final	Podcast podcast = getItem(position);
        TextView title = (TextView)convertView.findViewById(R.id.podcast_title);
        title.setText(podcast.getTitle());
        TextView  descrip = (TextView)convertView.findViewById(R.id.podcast_description);
        descrip.setText(podcast.getSubtitle());
        
        final ImageView play = (ImageView)convertView.findViewById(R.id.playButton);
        // The matching row's icon is recorded as RadioApp.currentPodcast, so that starting another
        // podcast later can reset this icon to play.
        if (RadioApp.current_url_podcast!=null && RadioApp.current_url_podcast.equals(podcast.getUrl())){
        	play.setImageResource(R.drawable.pause_border);
        	RadioApp.currentPodcast = play;
        } else {
        	play.setImageResource(R.drawable.play_border);
        }
        play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon is passed along so playPodcast can switch it to pause once playback
				// starts, or back to play when the podcast is stopped.
				RadioApp.playPodcast(podcast.getUrl(),mContext, play);				
			}
		});
		return convertView;
	}

}
