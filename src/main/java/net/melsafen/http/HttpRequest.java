package net.melsafen.http;

import java.io.OutputStream;
import java.util.Map;

/** A form request: its address, fields and headers; the response body is written to its output stream. */
public class HttpRequest {
	public enum Method {
		POST
	}

	final String url;
	final Map<String, FormParam> params;
	final Method method;
	/**
	 * When null, the response body is still read, then dropped.
	 */
	OutputStream outputStream;

	public Map<String, String> headers;
	/** A disabled request is not sent: it fails at once. */
	public boolean enabled = true;
	/**
	 * Set once the server answers, also for answers of 400 and up. error holds the exception's
	 * text.
	 */
	public int statusCode;
	public String error;

	public HttpRequest(String url, Map<String, FormParam> params, Method method) {
		this.url = url;
		this.params = params;
		this.method = method;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}
}
