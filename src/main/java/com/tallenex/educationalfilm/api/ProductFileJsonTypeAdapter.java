/*
 * Parses a ProductFile with a plain Gson of its own, which has no adapters registered and so
 * cannot recurse into this one. It then replaces a missing product type with GENERIC_PRODUCT.
 * Serialization writes the object unchanged with the same plain Gson.
 */
package com.tallenex.educationalfilm.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.tallenex.educationalfilm.model.ProductFile;
import com.tallenex.educationalfilm.model.ProductType;

import java.lang.reflect.Type;

public class ProductFileJsonTypeAdapter implements JsonSerializer<ProductFile>, JsonDeserializer<ProductFile> {

    final private static String TAG = ProductFileJsonTypeAdapter.class.getSimpleName();
    private final Gson mGson;

    public ProductFileJsonTypeAdapter() {
        super();
        mGson = new Gson();
    }

    @Override
    public ProductFile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ProductFile productFile = mGson.fromJson(json, ProductFile.class);
        // A type left null by parsing, as when the JSON omits the field, is replaced here, so
        // callers such as the movie split can compare types without a null check.
        if(productFile.getProductType() == null)
            productFile.setProductType(ProductType.GENERIC_PRODUCT);
        return productFile;
    }

    @Override
    public JsonElement serialize(ProductFile src, Type typeOfSrc, JsonSerializationContext context) {
        return mGson.toJsonTree(src);
    }
}
