/*
 * A lazily created singleton. Only the first init stores a context and later calls are ignored.
 * Keeping the application context means the helper never holds on to the activity passed in.
 */
package com.prilavia.choosephotos;

import android.content.Context;

/**
 * The app's single album helper; it keeps the application context that init gives it.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (this.context == null) {
			this.context = context.getApplicationContext();
		}
	}
}
