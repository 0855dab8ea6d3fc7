/*
 * Collects compile-time constants: share addresses for two app stores, a catalog address, one
 * boolean flag per store, and a preference key name; of the flags, only FROM_GOOGLEPLAY is true.
 */
package com.jalronex.tictactoe;

public class IConstants {	
	public static final String GOOGLE_SHAREURL = "https://play.google.com/store/apps/details?id=com.jalronex.tictactoe";
	public static final String AMAZON_SHAREURL="http://www.amazon.com/gp/mas/dl/android?p=com.jalronex.tictactoe"; 
	public static final boolean FROM_AMAZON = false;
	public static final boolean FROM_SAMSUNG= false;
	public static final String OPERA_URL= "http://www.handster.com/catalog.php?vendor_id=54773";
	public static final boolean FROM_OPERA= false;
	public static final boolean FROM_LG = false;
	public static final String TEMP_SETTING = "tempSetting";
	public static final boolean FROM_GOOGLEPLAY = true;	

}
