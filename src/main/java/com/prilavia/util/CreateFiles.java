/*
 * Call CreateText once to make a new timestamped file, then print appends to it line by line. Each
 * print opens and closes the file in append mode, so lines already written stay on disk between
 * calls.
 */
package com.prilavia.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A text log under Config.getSaveRoot(), one file per firmware session.
 */
public class CreateFiles {
	private File file;

	/**
	 * Creates the log file. Throws when the storage cannot be written.
	 */
	public void CreateText() throws IOException {
		String root = Config.getSaveRoot();
		if (root == null) {
			throw new IOException("no save root");
		}
		File dir = new File(root);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// Locale.US keeps the digits ASCII on any device locale. The timestamp has second
		// resolution, so two CreateText calls in the same second name the same file.
		String name = "fwlog_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt";
		file = new File(dir, name);
		// createNewFile returns false for an existing file, which is not checked; the existing
		// file is then appended to.
		file.createNewFile();
	}

	/**
	 * Appends one line. Does nothing when the file was not created.
	 */
	public void print(String str) {
		if (file == null) {
			return;
		}
		FileWriter writer = null;
		try {
			// Recreates the directory in case it was removed after CreateText.
			file.getParentFile().mkdirs();
			writer = new FileWriter(file, true);
			writer.write(str + "\n");
		} catch (IOException e) {
			// Write errors are printed, not thrown, so logging never stops the caller.
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
