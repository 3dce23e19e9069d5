/*
 * Holds the prefix as a public static field, copied from ApiConfig.BASE_URL when the class is
 * first used and open to reassignment afterwards.
 */
package com.example.jindou.config;

import com.itl.lib.config.ApiConfig;

/**
 * Prefix of the relative image paths in the server's replies. It is the backend's own address,
 * which serves those paths; tests point both fields at the stand-in server they start.
 */
public class UrlConfig {
	public static String imageHead = ApiConfig.BASE_URL;
}
