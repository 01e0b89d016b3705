package com.tallenex.educationalfilm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.tallenex.educationalfilm.model.VideoSource;

import org.parceler.Parcels;

import java.util.List;

/**
 * The video player. Only the intent that opens it is here so far: the player comes with the product screens.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    public static Intent getNewIntent(Context context, List<VideoSource> sources, int index, long seekPosition) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(VideoSource.class.getName(), Parcels.wrap(sources));
        intent.putExtra("key_index_extra", index);
        intent.putExtra("key_seek_position_extra", seekPosition);
        return intent;
    }
}
