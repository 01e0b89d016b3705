/*
 * Reply listing sku details as strings; the list may be null.
 */
package net.melsafen.jhub.json;

import java.util.List;

public class SonSkuDetails extends SonSuccess {
	private List<String> skus;

	public List<String> getSkus() {
		return skus;
	}
}
