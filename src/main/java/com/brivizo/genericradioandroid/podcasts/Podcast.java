package com.brivizo.genericradioandroid.podcasts;

/**
 * One podcast episode: its title, subtitle and audio url.
 */
public class Podcast {
	private String title;
	private String subtitle;
	private String url;

	public Podcast(String title, String subtitle, String url) {
		this.title = title;
		this.subtitle = subtitle;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getUrl() {
		return url;
	}
}
