/*
 * A static field, not final, so the tests can reassign it before requests are made.
 */
package com.itl.lib.config;

/**
 * Where the backend is. Set with the system property "jindou.base_url"; ends in "/", the API
 * paths ("api/...") are appended to it.
 */
public class ApiConfig {

	public static String BASE_URL = System.getProperty("jindou.base_url", "http://127.0.0.1:8080/");
}
