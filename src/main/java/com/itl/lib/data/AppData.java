/*
 * Two static ints that stay 0 until the application is created.
 */
package com.itl.lib.data;

/**
 * The size of the display in pixels, filled by BaseApplication.onCreate.
 */
public class AppData {

	public static int DISPLAY_WIDTH;

	public static int DISPLAY_HEIGHT;
}
