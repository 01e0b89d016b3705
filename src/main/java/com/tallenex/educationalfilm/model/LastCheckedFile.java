/*
 * Holds one file entry: its date, watched length, id and name. Gson maps these from the JSON keys
 * given in SerializedName, and @Parcel lets LastCheckedFile$$Parcelable carry it.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class LastCheckedFile {
    @SerializedName("date")
    private Date date;
    @SerializedName("watched_length")
    private long watchedLength;
    /**
     * The JSON key "id" fills fileId and "name" fills fileName. The parcel wrapper reaches these
     * fields by their Java names, so a rename must change both.
     */
    @SerializedName("id")
    private long fileId;
    @SerializedName("name")
    private String fileName;


    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getWatchedLength() {
        return watchedLength;
    }

    public void setWatchedLength(long watchedLength) {
        this.watchedLength = watchedLength;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
