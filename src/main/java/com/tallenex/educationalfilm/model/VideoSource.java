/*
 * Describes one playable video by id, type, url and title, together with an attached VideoLog and
 * a free flag. It is marked @Parcel so VideoSource$$Parcelable can copy it by field name. Equality
 * and hashing depend only on id and title.
 */
package com.tallenex.educationalfilm.model;

import org.parceler.Parcel;

@Parcel
public class VideoSource {
    private Long id;
    private Integer type;
    private String url;
    private String title;
    private VideoLog videoLog;
    private boolean isFree;

    /**
     * The parcel wrapper calls this no-argument constructor before it fills in the fields.
     */
    public VideoSource() {
    }

    /**
     * Stores the given values as they are, including nulls for id, type, url, title or videoLog.
     */
    public VideoSource(Long id, Integer type, String url, String title, VideoLog videoLog, boolean isFree) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.title = title;
        this.videoLog = videoLog;
        this.isFree = isFree;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoLog getVideoLog() {
        return this.videoLog;
    }

    public void setVideoLog(VideoLog videoLog) {
        this.videoLog = videoLog;
    }

    public boolean isFree() {
        return this.isFree;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        // Two sources are equal when both id and title match, and null only equals null. url,
        // type, videoLog and isFree are ignored.
        return this == o || !(o == null || getClass() != o.getClass()) && ((id != null ? id.equals(((VideoSource) o).id) : ((VideoSource) o).id == null) && (title != null ? title.equals(((VideoSource) o).title) : ((VideoSource) o).title == null));
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal sources always hash alike. For
        // example, a null id with a null title gives 0.
        return 31 * (id != null ? id.hashCode(): 0) + (title != null ? title.hashCode(): 0);
    }

    @Override
    public String toString() {
        return "VideoSource{" +
                "type=" + type +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", videoLog=" + videoLog +
                ", isFree=" + isFree +
                '}';
    }
}
