/*
 * Reply carrying the account's user name alongside SonSuccess's error fields.
 */
package net.melsafen.jhub.json;

public class SonAccount extends SonSuccess {
	private String userName;

	public String getUserName() {
		return userName;
	}
}
