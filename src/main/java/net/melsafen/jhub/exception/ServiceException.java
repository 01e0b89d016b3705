package net.melsafen.jhub.exception;

/** A web service call that failed in transport: its code is the HTTP status, or 98 when there was none. */
public class ServiceException extends Exception {
	private final int code;

	public ServiceException(int code) {
		// The message carries the code, e.g. "service error 98".
		super("service error " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
