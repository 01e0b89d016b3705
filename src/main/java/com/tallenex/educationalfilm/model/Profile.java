/*
 * Holds a user's profile fields, mapped by Gson from the JSON keys in their annotations and
 * parcelable through Parceler. Every field except mobile has a setter. getAvatarUrl turns the
 * stored avatar path into a full address.
 */
package com.tallenex.educationalfilm.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tallenex.educationalfilm.api.ServiceGenerator;

import org.parceler.Parcel;

@Parcel
public class Profile {

    @SerializedName("nickname")
    private String nickname;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    @SerializedName("gender")
    private Gender gender;
    @SerializedName("date_of_birth")
    private String dateOfBirth;
    @SerializedName("avatar")
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns "" for a null or empty avatar. Otherwise it prefixes the ServiceGenerator base URL,
     * so a path "a.png" becomes that base followed directly by "a.png", with no separator added
     * here.
     */
    public String getAvatarUrl() {
        return TextUtils.isEmpty(avatar) ? "" : ServiceGenerator.getBaseUrl() + avatar;
    }

    /**
     * With no annotations on the constants, Gson matches these by exact constant name, Male or
     * Female.
     */
    public enum Gender {
        Male, Female
    }
}
