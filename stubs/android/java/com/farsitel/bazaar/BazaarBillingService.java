package com.farsitel.bazaar;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in of the Cafebazaar app store's in-app billing (an app-store billing service, not rebuilt): the v3
 * IInAppBillingService that apps bind with the action ir.cafebazaar.pardakht.InAppBillingService.BIND. Its buy intent
 * opens {@link PurchaseActivity}, which answers unpaid unless a test's own call has paid the sku ({@link #setPaid}):
 * then it answers one purchase with its token, as the store would. A paid purchase stays owned, and is handed back by
 * the next purchase of its sku, until it is consumed. It has no details.
 */
public class BazaarBillingService extends Service {

    private static final Set<String> paidSkus = new HashSet<>();
    private static final Map<String, JsonObject> owned = new HashMap<>(); // purchase data, by sku

    /** Billing stand-in: the test's own call that lets the next purchase of this sku pay. */
    public static synchronized void setPaid(String sku) {
        paidSkus.add(sku);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion >= 3 ? 0 : 3;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle details = new Bundle();
                // This stub gives no details for any sku, while the store lists one entry per sku
                // it sells.
                details.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                return details;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Intent purchase = new Intent(BazaarBillingService.this, PurchaseActivity.class)
                        .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("payload", payload);
                Bundle buyIntent = new Bundle();
                buyIntent.putInt("RESPONSE_CODE", 0);
                buyIntent.putParcelable("BUY_INTENT", PendingIntent.getActivity(BazaarBillingService.this, 0, purchase,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                return buyIntent;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle purchases = new Bundle();
                // These lists are always empty, even for owned purchases, unlike the store, which
                // lists each owned sku with its data and signature.
                purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                purchases.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                return purchases;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (BazaarBillingService.class) {
                    return owned.values().removeIf(p -> p.get("purchaseToken").getAsString().equals(purchaseToken)) ? 0 : 8;
                }
            }
        };
    }

    /** The store's purchase screen: a paid purchase (RESPONSE_CODE 0 with its data) or unpaid (RESPONSE_CODE 1). */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String sku = getIntent().getStringExtra("sku");
            JsonObject purchase;
            synchronized (BazaarBillingService.class) {
                purchase = owned.get(sku);
                if (purchase == null && paidSkus.remove(sku)) {
                    purchase = new JsonObject();
                    purchase.addProperty("orderId", UUID.randomUUID().toString());
                    purchase.addProperty("packageName", getIntent().getStringExtra("packageName"));
                    purchase.addProperty("productId", sku);
                    purchase.addProperty("purchaseTime", System.currentTimeMillis());
                    purchase.addProperty("purchaseState", 0);
                    purchase.addProperty("developerPayload", getIntent().getStringExtra("payload"));
                    purchase.addProperty("purchaseToken", UUID.randomUUID().toString());
                    owned.put(sku, purchase);
                }
            }
            if (purchase != null) {
                setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                        .putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", ""));
            } else {
                setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
            }
            finish();
        }
    }
}
