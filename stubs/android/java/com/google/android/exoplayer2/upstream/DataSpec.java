package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/**
 * Replacement of ExoPlayer 2.6's DataSpec (no served version): the URI that a DataSource opens.
 */
public final class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "DataSpec[" + uri + "]";
    }
}
