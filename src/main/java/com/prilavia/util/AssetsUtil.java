/*
 * Reads a text file from the app's assets into one string for JSON parsing, returning null when
 * the name is null or empty or when opening or reading fails.
 */
package com.prilavia.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {
	public static String getJsonFromAssetsFile(Context context,
			String fileNameString) {
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		StringBuilder strBBuilder = new StringBuilder("");
		String jsonStr = null;
		if (fileNameString != null && !fileNameString.equals("")) {
			try {
				inputStream = context.getResources().getAssets()
						.open(fileNameString);
				bufferedReader = new BufferedReader(new InputStreamReader(
						inputStream));
				String tempStr = null;
				// readLine drops line terminators and none are re-added, so lines are joined
				// directly: a file holding a, a newline, then b yields "ab".
				while ((tempStr = bufferedReader.readLine()) != null) {
					strBBuilder.append(tempStr);
				}
				jsonStr = strBBuilder.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (IOException e) {
					System.out.println("qu yu huo qu yi chang !");
					e.printStackTrace();
				}
			}
		}
		return jsonStr;
	}
}
