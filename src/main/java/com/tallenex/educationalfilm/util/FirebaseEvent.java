/*
 * with builds a wrapper around the FirebaseAnalytics instance for the context, and each method
 * builds one Bundle and logs one event. The item events start from item(), which fills
 * item_category, item_id and item_name, and then add their own key. Event and parameter names
 * follow Firebase Analytics' standard events, so the console reads them as such.
 */
package com.tallenex.educationalfilm.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics events, logged to Firebase Analytics.
 */
public class FirebaseEvent {

    private final FirebaseAnalytics analytics;

    private FirebaseEvent(Context context) {
        // getInstance returns the app-wide analytics object, so making a new wrapper per call does
        // not make a new analytics client.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static FirebaseEvent with(Context context) {
        return new FirebaseEvent(context);
    }

    public void viewItem(String contentType, String itemCategory, String id, String name, long value) {
        Bundle bundle = item(itemCategory, id, name);
        bundle.putString("content_type", contentType);
        bundle.putLong("value", value);
        analytics.logEvent("view_item", bundle);
    }

    public void selectItem(String contentType, String itemCategory, String id, String name) {
        Bundle bundle = item(itemCategory, id, name);
        bundle.putString("content_type", contentType);
        analytics.logEvent("select_content", bundle);
    }

    public void addToCart(String itemCategory, String id, String name, long price) {
        Bundle bundle = item(itemCategory, id, name);
        bundle.putLong("price", price);
        analytics.logEvent("add_to_cart", bundle);
    }

    public void purchaseSuccessful(String itemCategory, String id, String name, long price) {
        Bundle bundle = item(itemCategory, id, name);
        // The price goes under value, the key read as purchase revenue; addToCart logs it under
        // price instead.
        bundle.putLong("value", price);
        analytics.logEvent("ecommerce_purchase", bundle);
    }

    public void search(String term) {
        Bundle bundle = new Bundle();
        bundle.putString("search_term", term);
        analytics.logEvent("search", bundle);
    }

    public void login(String method) {
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        analytics.logEvent("login", bundle);
    }

    /**
     * Shared base for the item events; callers add their own keys to the bundle it returns.
     */
    private static Bundle item(String itemCategory, String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", itemCategory);
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        return bundle;
    }
}
