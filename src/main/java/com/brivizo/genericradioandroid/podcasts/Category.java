package com.brivizo.genericradioandroid.podcasts;

import java.util.List;

/**
 * A podcast category of the catalogue, with its id and its podcasts.
 */
public class Category {
	private String name;
	private int id;
	private List<Podcast> podcasts;

	public Category(String name, int id, List<Podcast> podcasts) {
		this.name = name;
		this.id = id;
		this.podcasts = podcasts;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public List<Podcast> getPodcasts() {
		return podcasts;
	}
}
