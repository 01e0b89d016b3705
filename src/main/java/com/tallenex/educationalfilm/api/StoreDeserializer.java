/*
 * Builds a Store from JSON and attaches three top-level lists to the store's default home:
 * categories, header items and home items. A fresh plain Gson parses the store, so this
 * deserializer is not re-entered. The same Gson reads the three lists from the keys category,
 * headeritem and homeitem.
 */
package com.tallenex.educationalfilm.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tallenex.educationalfilm.model.Category;
import com.tallenex.educationalfilm.model.Home;
import com.tallenex.educationalfilm.model.HomeItem;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.model.Store;

import java.lang.reflect.Type;
import java.util.List;

public class StoreDeserializer implements JsonDeserializer<Store> {

    private static final String TAG = StoreDeserializer.class.getSimpleName();

    @Override
    public Store deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        Store store = gson.fromJson(json, Store.class);

        // Throws IllegalStateException if the reply is not a JSON object; if a list key is
        // missing, fromJson returns null and that home list is set to null.
        JsonObject jsonObject = json.getAsJsonObject();
        List<Category> categories = gson.fromJson(jsonObject.get("category"), new TypeToken<List<Category>>() {
        }.getType());
        List<SimpleProduct> headerItems = gson.fromJson(jsonObject.get("headeritem"), new TypeToken<List<SimpleProduct>>() {
        }.getType());
        List<HomeItem> homeItems = gson.fromJson(jsonObject.get("homeitem"), new TypeToken<List<HomeItem>>() {
        }.getType());

        // the top-level lists belong to the default home
        for (Home home : store.getHomes()) {
            // If several homes are flagged default, each one receives the same list objects and
            // the last one becomes the store's default home; if none is flagged, no default home
            // is set here.
            if (home.isDefault()) {
                home.setSubCategories(categories);
                home.setHeaderItems(headerItems);
                home.setHomeItems(homeItems);
                store.setDefaultHome(home);
                Log.i(TAG, "deserialize: " + home + " ****\n*****" + store);
            }
        }

        return store;
    }
}
