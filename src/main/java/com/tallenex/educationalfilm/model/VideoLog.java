/*
 * A Parceler-ready record with an id and type fixed by the constructor and a watchedLength changed
 * through its setter.
 */
package com.tallenex.educationalfilm.model;

import org.parceler.Parcel;

@Parcel
public class VideoLog {

    private long id;
    private String type;
    private long watchedLength;

    /**
     * The no-arg constructor is what VideoLog$$Parcelable.read uses before setting the fields.
     */
    public VideoLog() {
    }

    /**
     * id is unboxed into a long, so a null id throws.
     */
    public VideoLog(Long id, String type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getWatchedLength() {
        return watchedLength;
    }

    public void setWatchedLength(long watchedLength) {
        this.watchedLength = watchedLength;
    }
}
