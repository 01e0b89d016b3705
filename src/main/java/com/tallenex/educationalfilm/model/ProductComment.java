/*
 * Holds one comment on a product, and the same type holds its replies. Gson fills it from server
 * JSON using the SerializedName keys, and the @Parcel annotation lets ProductComment$$Parcelable
 * move it between components. Besides plain accessors, it gives a Shamsi-calendar form of the date
 * and an avatar URL built from the service base URL.
 */
package com.tallenex.educationalfilm.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.util.ShamsiCalendar;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * ProductComment$$Parcelable reads and sets these private fields by their string names and needs
 * the no-argument constructor, so renaming a field must be matched there.
 */
@Parcel
public class ProductComment {

	@SerializedName("id")
	private int id;

	@SerializedName("score")
	private int score;

	@SerializedName("comment_text")
	private String text;

	@SerializedName("likes")
	private int likes;

	@SerializedName("user")
	private String userNickname;

	@SerializedName("date_added")
	private Date addedDate;

	@SerializedName("user_avatar")
	private String avatar;

	/**
	 * Nested comments of the same type. This list may be null when the field is missing from the
	 * input, which is why hasReplies checks for null.
	 */
	@SerializedName("comment_reply")
	private List<ProductComment> replies;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public Date getAddedDate() {
		return addedDate;
	}

	/**
	 * Converts addedDate with ShamsiCalendar and joins its year, month and date fields with "/",
	 * in that order.
	 */
	public String getFormattedDate() {
		ShamsiCalendar calendar = new ShamsiCalendar(getAddedDate());
		return calendar.year + "/" + calendar.month + "/" + calendar.date;
	}

	public void setAddedDate(Date addedDate) {
		this.addedDate = addedDate;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarUrl() {
		// A null or empty avatar gives "" rather than the bare base URL. Any other value is
		// appended directly after ServiceGenerator.getBaseUrl(), so avatar is treated as a path
		// relative to that base.
		return TextUtils.isEmpty(avatar) ? "" : ServiceGenerator.getBaseUrl() + avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public List<ProductComment> getReplies() {
		return replies;
	}

	public boolean hasReplies() {
		// Both a null list and an empty list count as having no replies.
		return replies != null && !replies.isEmpty();
	}

	public void setReplies(List<ProductComment> replies) {
		this.replies = replies;
	}

	@Override
	public String toString() {
		// Includes the replies list, so nested comments are printed recursively through their own
		// toString.
		return "ProductComment{" +
				"id=" + id +
				", score=" + score +
				", text='" + text + '\'' +
				", likes=" + likes +
				", userNickname='" + userNickname + '\'' +
				", addedDate=" + addedDate +
				", avatar='" + avatar + '\'' +
				", replies=" + replies +
				'}';
	}
}
