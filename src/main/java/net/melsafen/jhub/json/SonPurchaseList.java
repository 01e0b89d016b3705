/*
 * Reply with three string lists: skus, purchases and signatures. The getters hand back the lists
 * themselves, and any of them may be null.
 */
package net.melsafen.jhub.json;

import java.util.List;

public class SonPurchaseList extends SonSuccess {
	private List<String> skus;
	private List<String> purchases;
	private List<String> signatures;

	public List<String> getSkus() {
		return skus;
	}

	public List<String> getPurchases() {
		return purchases;
	}

	public List<String> getSignatures() {
		return signatures;
	}
}
