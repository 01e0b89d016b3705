/*
 * Request about a factor: article id, type, payment, developer payload and factor id, plus the
 * inherited package name. The ids are boxed Longs, so any id not set stays null.
 */
package net.melsafen.jhub.json;

public class ReqFactor extends ReqGeneric {
	private Long articleId;
	private String type;
	private String payment;
	private String developerPayload;
	private Long factorId;

	public void setArticleId(Long articleId) {
		this.articleId = articleId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}

	public void setFactorId(Long factorId) {
		this.factorId = factorId;
	}
}
