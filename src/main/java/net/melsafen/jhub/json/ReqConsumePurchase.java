/*
 * Request body naming the purchase token to consume, plus the inherited package name.
 */
package net.melsafen.jhub.json;

public class ReqConsumePurchase extends ReqGeneric {
	private String purchaseToken;

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}
}
