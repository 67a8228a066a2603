/*
 * Holds app-wide static settings: the design resolution that Axis divides by when scaling, and the
 * addresses of the backend and its protocol, help, guide and warning pages.
 */
package com.prilavia.util;

/**
*  必备设置，亦是APP设置
* ClassName:Config 
*/
public class Config {
	/**
	 * Design width and height in pixels; setWidth and setHeight change them for every later Axis
	 * and Factory calculation.
	 */
	public static int width = 720;
	
	public static int height = 1280;
	
	public static String domainName="https://api.vendor.example";
	
	public static String protocol="http://api.vendor.example/protocol.html";
	
	public static String help_NB = "http://api.vendor.example/help.html";
	
	public static String help_HU = "http://api.vendor.example/pages/helpGourd.html";
	
	public static String guide_NB = "http://api.vendor.example/guide.html";
	
	public static String guide_HU = "http://api.vendor.example/pages/guideGourd.html";
	
	public static final String guide_APP = "https://api.vendor.example/shop/pages/manualGourd.html";

	public static String warn_NB = "http://api.vendor.example/pages/riskWarningRadish.html";

	public static String warn_HU = "http://api.vendor.example/pages/riskWarning.html";
	

	public static String getSaveRoot() {
		return SDPATH.SD_PATH;
	}
	
	public static void setWidth(int width) {
		Config.width = width;
	}
	
	public static void setHeight(int height) {
		Config.height = height;
	}
}
