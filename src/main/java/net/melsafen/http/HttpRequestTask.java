/*
 * Runs an HttpRequest on the calling thread. It reports STARTED, opens the connection, sets the
 * method and headers, form-encodes and writes any params, then copies the response body into the
 * request's output stream. Any IOException stores its text in request.error and reports FAILED
 * instead of DONE; this includes a disabled request and a status of 400 or more. The request
 * object both holds the inputs and receives statusCode and error, so the listener reads the
 * outcome from it.
 */
package net.melsafen.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Sends an {@link HttpRequest} (fields form-urlencoded) with HttpURLConnection and reports its states to the listener. */
public class HttpRequestTask implements RequestTask {
	private final HttpRequest request;
	private final RequestListener listener;

	public HttpRequestTask(HttpRequest request, RequestListener listener) {
		this.request = request;
		this.listener = listener;
	}

	@Override
	public void execute() {
		// STARTED goes out before any check, so even a disabled request reports STARTED and then
		// FAILED.
		listener.onStateChanged(request, RequestState.STARTED);
		HttpURLConnection connection = null;
		try {
			// Throwing here sends a disabled request down the same FAILED path as a network error;
			// statusCode stays at whatever it held, 0 for a fresh request.
			if (!request.enabled)
				throw new IOException("request disabled");
			connection = (HttpURLConnection) new URL(request.url).openConnection();
			connection.setRequestMethod(request.method.name());
			if (request.headers != null)
				for (Map.Entry<String, String> header : request.headers.entrySet())
					connection.setRequestProperty(header.getKey(), header.getValue());
			// With null params nothing is written and no Content-Type is set, so the request goes
			// without a body.
			if (request.params != null) {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, FormParam> param : request.params.entrySet()) {
					// An '&' goes before every field but the first, so two fields a and b give
					// "a=..&b=..".
					if (body.length() > 0)
						body.append('&');
					FormParam value = param.getValue();
					// Keys are always encoded as UTF-8, while each value uses its own charset or
					// UTF-8 when that is null; the whole body is then sent as UTF-8 bytes.
					body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value.getValue(), value.charset != null ? value.charset : "UTF-8"));
				}
				// setDoOutput must come before getOutputStream, or HttpURLConnection refuses to
				// open the body stream.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// Reading the code here sends the request if it has not gone yet, and the listener can
			// read it afterwards.
			request.statusCode = connection.getResponseCode();
			// A 404, for example, leaves statusCode 404 and error "java.io.IOException: HTTP 404",
			// and no body is read.
			if (request.statusCode >= 400)
				throw new IOException("HTTP " + request.statusCode);
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			// The body is read in 4096-byte chunks until read returns -1; with no output stream
			// the chunks are still read but thrown away.
			for (int n; (n = in.read(buffer)) != -1; )
				if (request.outputStream != null)
					request.outputStream.write(buffer, 0, n);
			in.close();
		} catch (IOException e) {
			request.error = e.toString();
			listener.onStateChanged(request, RequestState.FAILED);
			// The return keeps DONE from following FAILED; the finally block still disconnects
			// first.
			return;
		} finally {
			// The connection is null when the request was disabled or the URL failed to open, so
			// there is nothing to disconnect.
			if (connection != null)
				connection.disconnect();
		}
		listener.onStateChanged(request, RequestState.DONE);
	}
}
