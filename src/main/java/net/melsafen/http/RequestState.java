/*
 * HttpRequestTask reports STARTED first, then either DONE or FAILED.
 */
package net.melsafen.http;

public enum RequestState {
	STARTED, DONE, FAILED
}
