/*
 * Gson maps the JSON values "normal" and "feature" to these constants.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents row types.
 *
 */
public enum RowType {
    @SerializedName("normal")
    NORMAL,
    @SerializedName("feature")
    FEATURE
}
