/*
 * Reply describing one content item: whether it is paid, its type, whether it is renewable, its
 * titles, description, cost, article id, short description and author. Every field is boxed or a
 * String, so any of them can be null, and the Boolean getters need null checks before unboxing.
 * AppUtil.formatPrice turns a null cost into an empty string.
 */
package net.melsafen.jhub.json;

public class SonContent extends SonSuccess {
	private Boolean paid;
	private String type;
	private Boolean renewable;
	private String title;
	private String producerTitle;
	private String description;
	private Long cost;
	private Long articleId;
	private String shortDesc;
	private String author;

	public Boolean getPaid() {
		return paid;
	}

	public String getType() {
		return type;
	}

	public Boolean getRenewable() {
		return renewable;
	}

	public String getTitle() {
		return title;
	}

	public String getProducerTitle() {
		return producerTitle;
	}

	public String getDescription() {
		return description;
	}

	public Long getCost() {
		return cost;
	}

	public Long getArticleId() {
		return articleId;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public String getAuthor() {
		return author;
	}
}
