package net.melsafen.http;

/** A request run on the caller's thread: execute() returns when the response has been read or the request failed. */
public interface RequestTask {
	/**
	 * Blocks until done, so on Android it belongs off the main thread.
	 */
	void execute();
}
