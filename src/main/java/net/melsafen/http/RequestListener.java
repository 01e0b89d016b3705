/*
 * Receives each state HttpRequestTask reports, with the request that holds statusCode and error.
 */
package net.melsafen.http;

public interface RequestListener {
	void onStateChanged(HttpRequest request, RequestState state);
}
