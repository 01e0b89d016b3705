/*
 * A Product that also carries the downloadable product files read from the JSON key "files".
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GenericProduct extends Product {

    @SerializedName("files")
    private List<ProductFile> files;

    public GenericProduct() {
        // Starts as an empty list, but hasProductFiles still checks for null, because unparceling
        // a list written as null puts null here.
        files = new ArrayList<ProductFile>();
    }

    public List<ProductFile> getFiles() {
        return files;
    }

    public boolean hasProductFiles() {
        return files != null && !files.isEmpty();
    }
}
