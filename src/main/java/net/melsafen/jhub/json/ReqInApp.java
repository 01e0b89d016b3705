/*
 * Request naming one sku and its type, plus the inherited package name.
 */
package net.melsafen.jhub.json;

public class ReqInApp extends ReqGeneric {
	private String sku;
	private String type;

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setType(String type) {
		this.type = type;
	}
}
