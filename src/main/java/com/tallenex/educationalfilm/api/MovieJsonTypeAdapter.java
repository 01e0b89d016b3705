/*
 * Converts Movie to and from JSON and, after parsing, splits music files out of the movie file
 * list into the music list. It uses its own Gson with the ProductFile adapter registered instead
 * of the outer context, so calls cannot loop back into this adapter, and every parsed file already
 * has a product type when the split runs.
 */
package com.tallenex.educationalfilm.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.tallenex.educationalfilm.model.Movie;
import com.tallenex.educationalfilm.model.ProductFile;
import com.tallenex.educationalfilm.model.ProductType;

import java.lang.reflect.Type;

public class MovieJsonTypeAdapter implements JsonSerializer<Movie>, JsonDeserializer<Movie> {

    private static final String TAG = MovieJsonTypeAdapter.class.getSimpleName();
    private final Gson gson;

    public MovieJsonTypeAdapter() {
        // Registering the ProductFile adapter makes each file's type default to GENERIC_PRODUCT,
        // so the equals call below never sees a null type.
        this.gson = new GsonBuilder().registerTypeAdapter(ProductFile.class, new ProductFileJsonTypeAdapter()).create();
    }

    @Override
    public Movie deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Movie movie = gson.fromJson(json, Movie.class);
        if (!movie.getMovieProductFiles().isEmpty()) {
            // move music files out of the movie files into the music list
            for (ProductFile productFile : movie.getMovieProductFiles()) {
                if (productFile.getProductType().equals(ProductType.MUSIC)) {
                    movie.getMusicProductFiles().add(productFile);
                }
            }

            // Removal happens after the loop because removing while iterating would throw
            // ConcurrentModificationException. For example, three parsed files where only the
            // second is MUSIC leave the other two in the movie list and append the second to the
            // music list.
            movie.getMovieProductFiles().removeAll(movie.getMusicProductFiles());
        }

        return movie;
    }

    @Override
    public JsonElement serialize(Movie src, Type typeOfSrc, JsonSerializationContext context) {
        // Serializing through the private Gson also avoids recursion; the music files stay in
        // their own list and are not merged back.
        return gson.toJsonTree(src);
    }
}
