package com.tallenex.educationalfilm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.tallenex.educationalfilm.model.ProductFile;

import org.parceler.Parcels;

/**
 * The music player's screen. Only the intent that opens it is here so far: the screen comes with the product screens.
 */
public class MusicPlayerActivity extends AppCompatActivity {

    public static Intent getNewIntent(Context context, ProductFile productFile, String avatarUrl) {
        Intent intent = new Intent(context, MusicPlayerActivity.class);
        intent.putExtra(ProductFile.class.getName(), Parcels.wrap(productFile));
        intent.putExtra("key_avatar_extra", avatarUrl);
        return intent;
    }
}
