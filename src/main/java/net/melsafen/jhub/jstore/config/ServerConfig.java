package net.melsafen.jhub.jstore.config;

public class ServerConfig {
	/** The store's web services (paths are appended: it ends with '/'). */
	public static String BASE_URL = "https://www.store.example/";

	/**
	 * The new base must also end with '/', because paths are appended to it.
	 */
	public static void setBaseUrl(String baseUrl) {
		BASE_URL = baseUrl;
	}
}
