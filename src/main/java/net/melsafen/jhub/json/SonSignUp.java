/*
 * Sign-up reply: mtnNum, mtnVerify (a primitive, so false unless set) and userCode.
 */
package net.melsafen.jhub.json;

public class SonSignUp extends SonSuccess {
	private String mtnNum;
	private boolean mtnVerify;
	private String userCode;

	public String getMtnNum() {
		return mtnNum;
	}

	public boolean getMtnVerify() {
		return mtnVerify;
	}

	public String getUserCode() {
		return userCode;
	}
}
