/*
 * Single callback, retry(), for code that offers the user another attempt.
 */
package net.melsafen.jhub.jstore.activity;

public interface RetryListener {
	void retry();
}
