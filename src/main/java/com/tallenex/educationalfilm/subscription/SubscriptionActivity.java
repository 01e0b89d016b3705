package com.tallenex.educationalfilm.subscription;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * The subscription packages and their gateways. Only the intent that opens it is here so far: the screens come with
 * the buying screens.
 */
public class SubscriptionActivity extends AppCompatActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, SubscriptionActivity.class);
    }
}
