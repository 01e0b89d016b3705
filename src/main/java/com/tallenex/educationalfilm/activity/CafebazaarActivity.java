/*
 * Drives one purchase as a chain of callbacks: onCreate binds the billing service,
 * BillingConnection calls buy() once connected, the store's purchase screen answers in
 * onActivityResult, and ConsumeCallback ends the activity after the server replies. Every unpaid
 * outcome on the way goes through finishUnpaid(). Subclasses can swap the billing service and the
 * server call by overriding getBillingIntent() and consume(). purchaseToken carries the token from
 * the store's result to the store-side consume.
 */
package com.tallenex.educationalfilm.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.model.Collection;
import com.tallenex.educationalfilm.repository.UserRepository;

import org.parceler.Parcels;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Buys a package through Cafebazaar's in-app billing (the v3 IInAppBillingService the store serves): binds it, starts
 * its buy intent for the package's sku and, on a paid answer, has the app's server consume the purchase, then consumes
 * it in the store (so that the package can be bought again). The result is RESULT_OK once the server has taken the
 * purchase, RESULT_CANCELED otherwise.
 */
public class CafebazaarActivity extends AppCompatActivity {
    private static final String TAG = CafebazaarActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to recognise the answer of the purchase screen.
     */
    private static final int BUY_REQUEST_CODE = 1001;

    private Collection collection;
    private IInAppBillingService billingService;
    /**
     * Set in onActivityResult and read by ConsumeCallback, so the store consumes the same purchase
     * the server accepted.
     */
    private String purchaseToken;
    private final ServiceConnection connection = new BillingConnection();
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a connection that exists.
     */
    private boolean bound;

    public static Intent getNewIntent(Context context, Collection collection) {
        Intent intent = new Intent(context, CafebazaarActivity.class);
        intent.putExtra(Collection.class.getName(), Parcels.wrap(collection));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collection = Parcels.unwrap(getIntent().getParcelableExtra(Collection.class.getName()));

        // Binding is asynchronous: buy() runs later from BillingConnection. A false result means
        // no service could be bound, so the purchase ends at once.
        bound = bindService(getBillingIntent(), connection, BIND_AUTO_CREATE);
        if (!bound) {
            finishUnpaid();
        }
    }

    /** The store's billing service. */
    protected Intent getBillingIntent() {
        // The explicit package restricts the bind to the store's own app.
        Intent intent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND");
        intent.setPackage("com.farsitel.bazaar");
        return intent;
    }

    /** The app server's call that takes a paid purchase of this store. */
    protected Call<ResponseBody> consume(ApiService apiService, JsonObject body) {
        return apiService.consumeCafebazaar(body);
    }

    private void buy() {
        try {
            // Uses billing API version 3 with "inapp" items; any response code other than 0
            // cancels the purchase.
            if (billingService.isBillingSupported(3, getPackageName(), "inapp") != 0) {
                finishUnpaid();
                return;
            }
            // The empty last argument is the developer payload; the sku comes from the package
            // being bought.
            Bundle buyIntent = billingService.getBuyIntent(3, getPackageName(), collection.getSku(), "inapp", "");
            // A missing bundle or a non-zero RESPONSE_CODE means the store refused to start the
            // purchase.
            if (buyIntent == null || buyIntent.getInt("RESPONSE_CODE") != 0) {
                finishUnpaid();
                return;
            }
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            // The store's screen reports back to onActivityResult under BUY_REQUEST_CODE.
            startIntentSenderForResult(pendingIntent.getIntentSender(), BUY_REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            Log.wtf(TAG, "buy: ", e);
            finishUnpaid();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != BUY_REQUEST_CODE) {
            return;
        }
        // Counts as paid only if the activity result is OK and the store's RESPONSE_CODE is 0; a
        // missing code defaults to 1 and so counts as unpaid.
        if (resultCode == RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 1) == 0) {
            // The purchase JSON supplies productId, sent as sku, and purchaseToken, sent as
            // purchase_token; for example {"productId":"pkg1","purchaseToken":"t1"} becomes a body
            // with sku pkg1 and purchase_token t1.
            JsonObject purchase = new Gson().fromJson(data.getStringExtra("INAPP_PURCHASE_DATA"), JsonObject.class);
            JsonObject body = new JsonObject();
            body.addProperty("sku", purchase.get("productId").getAsString());
            purchaseToken = purchase.get("purchaseToken").getAsString();
            body.addProperty("purchase_token", purchaseToken);
            consume(ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken()), body)
                    .enqueue(new ConsumeCallback());
        } else {
            finishUnpaid();
        }
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    /**
     * Single exit for every unpaid outcome: the caller receives RESULT_CANCELED.
     */
    private void finishUnpaid() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private class BillingConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the binder into the billing interface and starts the purchase right away.
            billingService = IInAppBillingService.Stub.asInterface(service);
            buy();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    }

    private class ConsumeCallback implements Callback<ResponseBody> {
        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            // The store-side consume happens only after the server accepts the purchase. If that
            // consume throws, the error is logged and the result is still RESULT_OK.
            if (response.isSuccessful()) {
                try {
                    billingService.consumePurchase(3, getPackageName(), purchaseToken);
                } catch (RemoteException e) {
                    Log.wtf(TAG, "consumePurchase: ", e);
                }
                setResult(RESULT_OK);
                finish();
                return;
            }
            // Default message, replaced by the server's "message" field when the error body is
            // JSON that has one; any parse failure keeps the default.
            String message = getString(R.string.error_response);
            try {
                message = new Gson().fromJson(response.errorBody().string(), JsonObject.class).get("message").getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(CafebazaarActivity.this, message, Toast.LENGTH_LONG).show();
            finishUnpaid();
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            Log.wtf(TAG, "onFailure: ", t);
            Toast.makeText(CafebazaarActivity.this, R.string.error_connection, Toast.LENGTH_LONG).show();
            finishUnpaid();
        }
    }
}
