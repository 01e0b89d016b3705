/*
 * Hosts DetailFragment in detail_container and a MusicPlayerFragment in detail_player_container,
 * and answers their callbacks. Opening the description pushes it over the details on the back
 * stack. Playing music reveals the player container, and playerCollapsed records whether the
 * player is shrunk to its toolbar or fills the screen, a state that toggleSlider() flips.
 */
package com.tallenex.educationalfilm.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.callback.OnProductDetailCallback;
import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.fragment.DetailDescriptionFragment;
import com.tallenex.educationalfilm.fragment.DetailFragment;
import com.tallenex.educationalfilm.fragment.MusicPlayerFragment;
import com.tallenex.educationalfilm.model.Product;
import com.tallenex.educationalfilm.model.ProductFile;
import com.tallenex.educationalfilm.model.SimpleProduct;

import org.parceler.Parcels;

/**
 * Shows a product's page (DetailFragment), opened from a product list or by its link
 * (http://filter_domain/filter_prefix/id), with its description page and the music player below it
 */
public class ProductDetailActivity extends AppCompatActivity implements OnProductDetailCallback,
        ProductDetailContract.PlayMusicListener {

    private View playerContainer;
    /**
     * True while the player shows only its toolbar; returned by isPlayerCollapsed().
     */
    private boolean playerCollapsed;

    public static Intent getNewIntent(Context context, SimpleProduct simpleProduct) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(SimpleProduct.class.getName(), Parcels.wrap(SimpleProduct.class, simpleProduct));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        playerContainer = findViewById(R.id.detail_player_container);

        // On recreation the fragment manager restores the fragment by itself, so it is added only
        // on the first creation.
        if (savedInstanceState == null) {
            DetailFragment fragment = DetailFragment.newInstance(getSimpleProduct(getIntent()));
            // A null fragment closes the page without showing anything.
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.detail_container, fragment, DetailFragment.CLASS_NAME)
                    .commit();
        }
    }

    /**
     * the product of the intent: its extra, or the id at the end of its link
     */
    private SimpleProduct getSimpleProduct(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            // Opened from a list: the product travels wrapped in the extra.
            return Parcels.unwrap(intent.getParcelableExtra(SimpleProduct.class.getName()));
        }
        SimpleProduct simpleProduct = new SimpleProduct();
        try {
            // For a link ending in /42 the id is 42; a missing or non-numeric last segment throws
            // NumberFormatException.
            simpleProduct.setId(Long.valueOf(data.getLastPathSegment()));
        } catch (NumberFormatException e) {
            return null; // no product's id at the link's end: the page closes
        }
        return simpleProduct;
    }

    @Override
    public void showDetailDescriptionPage(Product product) {
        // replace plus addToBackStack lets Back return to the details page.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.detail_container, DetailDescriptionFragment.newInstance(product),
                        DetailDescriptionFragment.FRAGMENT_NAME)
                .addToBackStack(DetailDescriptionFragment.FRAGMENT_NAME)
                .commit();
    }

    @Override
    public void onPlayMusic(ProductFile productFile, String url) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.detail_player_container, MusicPlayerFragment.newInstance(productFile, url, true),
                        MusicPlayerFragment.FRAGMENT_NAME)
                .commit();
        playerContainer.setVisibility(View.VISIBLE);
        // Set to true before toggleSlider() flips it, so a newly started player opens expanded
        // over the page.
        playerCollapsed = true;
        toggleSlider();
    }

    /**
     * expands the player over the page, or collapses it to its toolbar
     */
    @Override
    public void toggleSlider() {
        playerCollapsed = !playerCollapsed;
        // When collapsed, the height is the toolbar's laid-out height; when expanded, the
        // container fills its parent.
        playerContainer.getLayoutParams().height = playerCollapsed
                ? playerContainer.findViewById(R.id.player_toolbar).getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
        // Changing the layout params alone does not trigger a new layout; this request applies the
        // new height.
        playerContainer.requestLayout();
    }

    @Override
    public boolean isPlayerCollapsed() {
        return playerCollapsed;
    }
}
