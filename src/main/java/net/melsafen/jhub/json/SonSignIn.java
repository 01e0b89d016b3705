/*
 * Reply carrying the sign-in ticket, the value AccountUtil stores in preferences.
 */
package net.melsafen.jhub.json;

public class SonSignIn extends SonSuccess {
	private String ticket;

	public String getTicket() {
		return ticket;
	}
}
