/*
 * Base of the Req classes: the package name that RequestUtil.prepare fills in.
 */
package net.melsafen.jhub.json;

public class ReqGeneric {
	private String packageName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
