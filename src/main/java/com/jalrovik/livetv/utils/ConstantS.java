/*
 * Holds shared constants: an action string, an API key string and a page size of 10.
 */
package com.jalrovik.livetv.utils;

public class ConstantS {
	public static final String CLOSE_ACTION = "com.jalrovik.sporttv.close";
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	  /** 一页的最大数量 */
    public static final int PAGE_SIZE = 10;
}
