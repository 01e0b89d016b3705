/*
 * Hosts the payment screen. On first creation it reads the auth token, reference code and amount
 * from the launching intent and adds a PaymentFragment under a fixed tag. Back and toolbar-up
 * presses are routed to that fragment as a cancellation. disableBackButton turns both off and
 * hides the up arrow. The base context is wrapped by RtlContextWrapper before it is attached.
 */
package com.tallenex.payment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.tallenex.payment.R;
import com.tallenex.payment.model.PaymentStatus;
import com.tallenex.educationalfilm.util.RtlContextWrapper;

public class PaymentActivity extends AppCompatActivity {
    /**
     * Once disableBackButton sets this, nothing clears it, so back stays off for the activity's
     * lifetime.
     */
    private boolean backDisabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yarapayment_activity_payment);

        final Toolbar toolbar = findViewById(R.id.yarapayment_toolbar);
        setSupportActionBar(toolbar);

        // Skipped on recreation because the fragment manager restores the existing fragment;
        // adding here again would create a second one.
        if (savedInstanceState == null) {
            String authToken = getIntent().getStringExtra("yarapayment_extra_key_auth_token");
            String referenceCode = getIntent().getStringExtra("yarapayment_extra_key_reference_code");
            // Amount defaults to 0 when the extra is absent.
            int amount = getIntent().getIntExtra("yarapayment_extra_key_amount", 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.yarapayment_main_container,
                            PaymentFragment.newInstance(authToken, referenceCode, amount),
                            PaymentFragment.FRAGMENT_NAME)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Up is always reported as handled, even when back is disabled and nothing happens.
        if (item.getItemId() == android.R.id.home) {
            if (!backDisabled) {
                onBackPressed();
                // Finishes the activity even when onBackPressed only sent a cancel result to the
                // fragment.
                finish();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(RtlContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        if (!backDisabled) {
            // Looked up by the same tag that onCreate used to add the fragment.
            PaymentFragment fragment = (PaymentFragment) getSupportFragmentManager().findFragmentByTag(PaymentFragment.FRAGMENT_NAME);
            if (fragment != null) {
                // When the fragment is present, back sends CANCELED instead of popping it or
                // closing the activity here.
                fragment.sendResult(PaymentStatus.CANCELED);
            } else
                super.onBackPressed();
        }
    }

    public void disableBackButton() {
        backDisabled = true;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }
}
