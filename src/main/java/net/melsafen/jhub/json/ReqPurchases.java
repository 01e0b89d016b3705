/*
 * Request by type carrying a continuationToken, which is null unless set, plus the inherited
 * package name.
 */
package net.melsafen.jhub.json;

public class ReqPurchases extends ReqGeneric {
	private String type;
	private String continuationToken;

	public void setType(String type) {
		this.type = type;
	}

	public void setContinuationToken(String continuationToken) {
		this.continuationToken = continuationToken;
	}
}
