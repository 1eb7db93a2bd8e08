package com.michael.next_business_tycoon_3.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Generic class ApiClient
 * Helps to send request to server
 */
public class ApiClient {
	private static String baseUrl;
	private static AsyncHttpClient http = new AsyncHttpClient();
	// The game server's address; the system properties point the app at another server.
	public static String HOST = System.getProperty("game.server.host", "203.0.113.10");
    public static String PORT = System.getProperty("game.server.port", "8089");
	
	/**
	 * baseUrl is set only here, so an ApiClient must be built before any send().
	 */
	public ApiClient() {
		http.setTimeout(20000);
		baseUrl = "http://" + HOST + ":" + PORT + "/RestSimulator";
	}
	
	public static void send(String url, RequestParams params, ResponseHandlerInterface listener) {
		url = buildUrl(url);
		// The shared static client is used, so the timeout set in the constructor applies to every
		// request.
		http.post(url, params, listener);
	}
	
	/**
	 * Builds the full url from server root and the destination url
	 * @param url Url to append to baseUrl
	 * @return the full url
	 */
	private static String buildUrl(String url) {
		// No slash is inserted; url must start with one to land under RestSimulator.
		return baseUrl + url;
	}
}
