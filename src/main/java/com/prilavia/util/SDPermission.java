/*
 * Tests writability by creating and deleting a temp file in the external storage root, not only by
 * checking the mount state.
 */
package com.prilavia.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class SDPermission {

	/**
	 * True when a file can be created on the external storage.
	 */
	public static boolean checkFsWritable() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File dir = Environment.getExternalStorageDirectory();
		try {
			File probe = File.createTempFile(".probe", null, dir);
			// Only a successful delete counts, so a true result leaves no probe file behind.
			return probe.delete();
		} catch (IOException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		}
	}
}
