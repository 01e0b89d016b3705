/*
 * Holds one downloadable quality of a file: a relative path, a byte size and a quality label,
 * mapped from JSON by Gson and made parcelable through Parceler. Its getters derive a full URL, a
 * readable size string and a local file path from these values.
 */
package com.tallenex.educationalfilm.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.R;

import java.io.File;

import org.parceler.Parcel;

@Parcel
public class DownloadQuality {

    @SerializedName("path")
    private String path;

    @SerializedName("size")
    private long size;

    @SerializedName("quality")
    private String quality;


    public String getPath() {
        return path;
    }

    public String getPathUrl() {
        // A null or empty path yields ""; otherwise the base URL is prefixed as is, with no
        // separator added.
        return TextUtils.isEmpty(path) ? "" : ServiceGenerator.getBaseUrl() + path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public long getSize() {
        return size;
    }

    public String getFileSizeFormatted(Context context) {
        Log.d("DownloadQuality",String.valueOf(size));
        // Uses 1024-based units. For example, 500 passes 500.0 to b_suffix, 1536 passes 1.5 to
        // kb_suffix and 5242880 passes 5.0 to mb_suffix. Larger sizes stay in MB, so 2147483648
        // gives 2048.0.
        if (size < 1024) {
            return context.getString(R.string.b_suffix,size + 0.0f);
        } else if (size < Math.pow(1024, 2)) {
            return context.getString(R.string.kb_suffix,(float) (size / Math.pow(1024, 1)));
        } else {
            return context.getString(R.string.mb_suffix,(float) (size / Math.pow(1024, 2)));
        }
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFilePath() {
        // Keeps the text after the last '/', so "videos/clip.mp4" becomes "/.dl/file/clip.mp4". A
        // path without '/' is used whole, and path must be non-null here.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return File.separator + ".dl" + File.separator + "file" + File.separator + fileName;
    }
}
