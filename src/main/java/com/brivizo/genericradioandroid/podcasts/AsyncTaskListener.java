/*
 * Callback interface that receives a background task's result.
 */
package com.brivizo.genericradioandroid.podcasts;

public interface AsyncTaskListener<T> {
	public void onTaskComplete(T result);
}
