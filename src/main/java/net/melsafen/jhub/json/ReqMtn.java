/*
 * Request carrying mtnNum, username and mtnCode on top of the package name; each field stays null
 * until its setter runs.
 */
package net.melsafen.jhub.json;

public class ReqMtn extends ReqGeneric {
	private String mtnNum;
	private String username;
	private String mtnCode;

	public void setMtnNum(String mtnNum) {
		this.mtnNum = mtnNum;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setMtnCode(String mtnCode) {
		this.mtnCode = mtnCode;
	}
}
