/*
 * Request naming skus as a single string, with their type, plus the package name.
 */
package net.melsafen.jhub.json;

public class ReqSkuListDetail extends ReqGeneric {
	private String skuList;
	private String type;

	public void setSkuList(String skuList) {
		this.skuList = skuList;
	}

	public void setType(String type) {
		this.type = type;
	}
}
