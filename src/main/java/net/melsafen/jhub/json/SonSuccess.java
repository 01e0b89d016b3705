package net.melsafen.jhub.json;

/**
 * A web service reply: success when errorCode is null or 0. 500 is a server error; other errors are billing response
 * codes plus 250. errorDetail carries a message.
 */
public class SonSuccess {
	/**
	 * Boxed so that a missing code reads null. BackgroundTask takes null, like 0, as success.
	 */
	private Integer errorCode;
	private String errorDetail;

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDetail() {
		return errorDetail;
	}
}
