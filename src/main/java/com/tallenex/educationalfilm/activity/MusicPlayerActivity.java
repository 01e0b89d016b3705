package com.tallenex.educationalfilm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.fragment.MusicPlayerFragment;
import com.tallenex.educationalfilm.model.ProductFile;

import org.parceler.Parcels;

/**
 * The music player on its own page (a downloaded file plays in PlayerService): it has no page to collapse into, so it
 * counts as collapsed (isPlayerCollapsed() answers true), its close button stops the music, and it closes when the
 * music stops
 */
public class MusicPlayerActivity extends AppCompatActivity implements ProductDetailContract.PlayMusicListener {

    private static final String KEY_AVATAR_EXTRA = "key_avatar_extra";

    public static Intent getNewIntent(Context context, ProductFile productFile, String avatar) {
        Intent intent = new Intent(context, MusicPlayerActivity.class);
        intent.putExtra(ProductFile.class.getName(), Parcels.wrap(ProductFile.class, productFile));
        intent.putExtra(KEY_AVATAR_EXTRA, avatar);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the fragment manager restores the player, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            ProductFile productFile = Parcels.unwrap(getIntent().getParcelableExtra(ProductFile.class.getName()));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, MusicPlayerFragment.newInstance(productFile,
                            getIntent().getStringExtra(KEY_AVATAR_EXTRA), true), MusicPlayerFragment.FRAGMENT_NAME)
                    .commit();
        }
    }

    @Override
    public void onPlayMusic(ProductFile productFile, String url) {
    }

    @Override
    public void toggleSlider() {
    }

    @Override
    public boolean isPlayerCollapsed() {
        // Always collapsed, since there is no page for the player to expand over.
        return true;
    }
}
