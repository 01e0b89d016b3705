/*
 * Links a download id to one product file and its product, and reports whether that download
 * finished and whether its file is still on disk. isDownloaded looks only at the stored uri, while
 * fileExists also checks the file system, so a finished download whose file was later deleted
 * reports true and false.
 */
package com.tallenex.educationalfilm.model;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import org.parceler.Parcel;

/**
 * A DownloadManager download of a product file; uri is set once the file is downloaded.
 */
@Parcel
public class DownloadResult {

    private Long id;
    /**
     * A primitive long, unlike the other ids, so it can never be null; the no-argument constructor
     * leaves it at 0.
     */
    private long downloadId;
    private Long fileId;
    private Long productId;
    private String productName;
    private String uri;

    public DownloadResult(Long id, long downloadId, Long fileId, Long productId, String productName, String uri) {
        this.id = id;
        this.downloadId = downloadId;
        this.fileId = fileId;
        this.productId = productId;
        this.productName = productName;
        this.uri = uri;
    }

    /**
     * Leaves every field at its default: the object ids, productName and uri are null and
     * downloadId is 0.
     */
    public DownloadResult() {
    }

    public boolean isDownloaded() {
        // A null uri and an empty uri both count as not downloaded.
        return !TextUtils.isEmpty(uri);
    }

    public boolean fileExists() {
        return isDownloaded() && new File(Uri.parse(uri).getPath()).exists();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDownloadId() {
        return this.downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public Long getFileId() {
        return this.fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public Long getProductId() {
        return this.productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
