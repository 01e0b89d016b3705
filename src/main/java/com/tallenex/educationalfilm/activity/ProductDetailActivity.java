package com.tallenex.educationalfilm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.tallenex.educationalfilm.model.SimpleProduct;

import org.parceler.Parcels;

/**
 * The product page. Only the intent that opens it is here so far: the page comes with the product screens.
 */
public class ProductDetailActivity extends AppCompatActivity {

    public static Intent getNewIntent(Context context, SimpleProduct simpleProduct) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(SimpleProduct.class.getName(), Parcels.wrap(SimpleProduct.class, simpleProduct));
        return intent;
    }
}
