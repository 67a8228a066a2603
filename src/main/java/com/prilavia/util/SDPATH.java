/*
 * Static values shared app-wide; both flags start false and the path null until they are set.
 */
package com.prilavia.util;

/**
 * Where the app keeps its files; LbcApplication sets it at start.
 */
public class SDPATH {
	public static boolean sdcardExit;
	public static boolean sdCardPer;
	public static String SD_PATH;
}
