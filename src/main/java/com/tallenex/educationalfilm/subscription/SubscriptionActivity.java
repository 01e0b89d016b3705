package com.tallenex.educationalfilm.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tallenex.educationalfilm.R;

/**
 * The subscription packages (SelectSubFragment), then a package's gateways (SubscriptionFragment, on top in the same
 * container). A payment that goes through ends it with RESULT_OK.
 */
public class SubscriptionActivity extends AppCompatActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, SubscriptionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        // Only on first creation. After recreation the restored SelectSubFragment stays, and
        // adding another would put a duplicate in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.subscription_container, SelectSubFragment.newInstance(), SelectSubFragment.FRAGMENT_NAME)
                    .commit();
        }
    }
}
