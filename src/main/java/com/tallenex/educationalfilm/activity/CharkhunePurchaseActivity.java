package com.tallenex.educationalfilm.activity;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.model.Collection;

import net.melsafen.jhub.billing.InAppBillingService2;

import org.parceler.Parcels;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Buys a package through the Charkhone billing SDK (net.melsafen.jhub), which serves the same v3 in-app billing as
 * Cafebazaar from inside the app; a paid purchase goes to the app server's consume_charkhune.
 */
public class CharkhunePurchaseActivity extends CafebazaarActivity {

    /**
     * This class needs its own factory, because the parent's static getNewIntent would open
     * CafebazaarActivity.
     */
    public static Intent getNewIntent(Context context, Collection collection) {
        Intent intent = new Intent(context, CharkhunePurchaseActivity.class);
        intent.putExtra(Collection.class.getName(), Parcels.wrap(collection));
        return intent;
    }

    @Override
    protected Intent getBillingIntent() {
        // An explicit intent binds the SDK's billing service inside this app instead of the store.
        return new Intent(this, InAppBillingService2.class);
    }

    @Override
    protected Call<ResponseBody> consume(ApiService apiService, JsonObject body) {
        // A paid purchase goes to the server's Charkhune call, not the Cafebazaar one.
        return apiService.consumeCharkhune(body);
    }
}
