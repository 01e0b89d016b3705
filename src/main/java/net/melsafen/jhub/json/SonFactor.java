/*
 * Reply carrying a factor id; it is a boxed Long, so it may be null.
 */
package net.melsafen.jhub.json;

public class SonFactor extends SonSuccess {
	private Long factorId;

	public Long getFactorId() {
		return factorId;
	}
}
