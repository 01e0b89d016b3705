package net.melsafen.http;

/** One form field of an {@link HttpRequest}: its value, sent in the given charset (UTF-8 when null). */
public class FormParam {
	/**
	 * Package-private so HttpRequestTask can pick the charset that encodes this value.
	 */
	final String charset;
	private final String value;

	public FormParam(String charset, String value) {
		this.charset = charset;
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
