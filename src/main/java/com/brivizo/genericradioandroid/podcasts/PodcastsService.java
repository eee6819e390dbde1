/*
 * Fetches podcast categories in the background and parses the JSON reply into a map from category
 * id to a Category holding its Podcasts. The map is handed to the listener on the main thread. A
 * caller constructs the task with a URL and a listener, then executes it. The categoriesPodcast
 * field is written in doInBackground and read in onPostExecute.
 */
package com.brivizo.genericradioandroid.podcasts;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PodcastsService extends AsyncTask<Void, Void, Void>{
	private		String urlPodcastCategory;
	HashMap<Integer, Category> categoriesPodcast;
	private AsyncTaskListener<HashMap<Integer, Category>> mFragmentCallback;
	
	
	
	public PodcastsService(String urlPodcastCategory, AsyncTaskListener<HashMap<Integer, Category>> mFragmentCallback) {	
		this.urlPodcastCategory = urlPodcastCategory;
		
		this.mFragmentCallback = mFragmentCallback;
	}



	@Override
	protected Void doInBackground(Void... params) {

		
		ComunicationHandler con = new ComunicationHandler();
		// The whole reply is read as one string and parsed below as a JSON object with a "meta"
		// object and an "objects" array.
		String resp = con.makeServiceCall(urlPodcastCategory, 1);
		Log.d("Comunication", resp);
		categoriesPodcast = new HashMap<Integer, Category>();
		try {
			JSONObject json = new JSONObject(resp);
			JSONObject metas = json.getJSONObject("meta");
			int total_categories = metas.getInt("total_categories");
			int total_podcasts = metas.getInt("total_podcasts");
			
			Log.d("metas", "total_cat: "+total_categories);
			
			Log.d("metas", "total_pod: "+total_podcasts);
			
			// When total_podcasts is zero, or the answer is malformed, the callback receives null
			// rather than an empty or partial map.
			if(total_podcasts>0){
				// Each entry looks like
				// {"name":"News","id":4,"podcasts":[{"title":…,"subtitle":…,"url":…}]}; two such
				// podcasts give the map entry 4 → Category("News", 4, [two Podcasts]).
				JSONArray categories = json.getJSONArray("objects");
				for(int i=0; i<categories.length(); i++){
					String name = categories.getJSONObject(i).getString("name");
					int id = categories.getJSONObject(i).getInt("id");
					
					// Categories with an empty podcasts array are left out, so the map can hold
					// fewer entries than total_categories.
					if(categories.getJSONObject(i).getJSONArray("podcasts").length()!=0){
						ArrayList<Podcast> podcastlist = new ArrayList<Podcast>();
						JSONArray podcasts = categories.getJSONObject(i).getJSONArray("podcasts");
						for(int j=0; j<podcasts.length(); j++){
							String title = podcasts.getJSONObject(j).getString("title");
							String subtitle = podcasts.getJSONObject(j).getString("subtitle");
							String url = podcasts.getJSONObject(j).getString("url");
							Log.d("podcast_details", "title: "+title+", subtitle: "+ subtitle +", url: "+url);
							podcastlist.add(new Podcast(title, subtitle, url));
						}
						Category cat = new Category(name, id, podcastlist);
						Log.d("putCat", "Cat_name: "+ name+", Cat_id: "+id+"");
						// If two categories share an id, the later one replaces the earlier one in
						// the map.
						categoriesPodcast.put(cat.getId(), cat);
					}
				}
			} else {
				categoriesPodcast = null;
			}
			
			
		} catch (JSONException e) {
			Log.d("Comunication", "Error JSON");
			categoriesPodcast = null;
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// onPostExecute runs on the main thread, so the listener can update views directly with
		// the map or with null.
		mFragmentCallback.onTaskComplete(categoriesPodcast);
	}
}
