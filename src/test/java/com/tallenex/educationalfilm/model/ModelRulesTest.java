/*
 * Checks the model's rules under Robolectric. One JSON movie passes through the custom Gson type
 * adapters and then through a Parceler round trip. The test then checks that DbUser changes made
 * through UserRepository survive a cleared DAO session and that logout keeps the device id. It
 * also checks that transaction times are shown as Shamsi dates. The user test changes the
 * repository's stored user, and nothing in this class resets it afterwards.
 */
package com.tallenex.educationalfilm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tallenex.educationalfilm.MainApplication;
import com.tallenex.educationalfilm.api.MovieJsonTypeAdapter;
import com.tallenex.educationalfilm.api.ProductFileJsonTypeAdapter;
import com.tallenex.educationalfilm.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * The movie has product_type 1 and three files: 11 has file_type 1, 12 has file_type 2 and 13
     * has no type. It also has a separate generic file, 14, with file_type 5.
     */
    private static final String MOVIE = "{\"id\":1,\"name\":\"M\",\"product_type\":1,\"avatar\":{\"hdpi\":\"a.png\"},"
            + "\"cast\":[{\"name\":\"C\"}],\"files\":[{\"id\":11,\"file_type\":1},{\"id\":12,\"file_type\":2},{\"id\":13}],"
            + "\"generic_files\":[{\"id\":14,\"file_type\":5}]}";

    // the detail screens' Gson: a movie's music files move to their own list; a file without a type is generic
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Movie.class, new MovieJsonTypeAdapter())
            .registerTypeAdapter(ProductFile.class, new ProductFileJsonTypeAdapter())
            .create();

    @Test
    public void movieJsonSplitsMusicFilesAndDefaultsFileType() {
        Movie movie = gson.fromJson(MOVIE, Movie.class);
        // File 12 moves to the music list, which leaves 11 and 13 as movie files. File 13 has no
        // type, so it reads as GENERIC_PRODUCT.
        assertEquals(2, movie.getMovieProductFiles().size());
        assertEquals(12L, (long) movie.getMusicProductFiles().get(0).getId());
        assertEquals(ProductType.GENERIC_PRODUCT, movie.getMovieProductFiles().get(1).getProductType());
        assertEquals(ProductType.MOVIE, movie.getType());
    }

    @Test
    public void movieWithItsFilesSurvivesParcels() {
        Movie movie = gson.fromJson(MOVIE, Movie.class);
        // The movie is written inside the Parcelable wrapper from Parcels.wrap and read back with
        // Parcels.unwrap, so every list the adapters filled must survive the Parceler round trip.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(movie), 0);
        // The position is rewound to 0 after writing. Without this the read would start past the
        // written data.
        parcel.setDataPosition(0);
        Parcelable read = parcel.readParcelable(Movie.class.getClassLoader());
        Movie copy = Parcels.unwrap(read);
        assertEquals("M", copy.getName());
        assertEquals("a.png", copy.getAvatar().getHdpiUrl());
        assertEquals("C", copy.getMovieCast().get(0).getName());
        assertEquals(ProductType.MUSIC, copy.getMusicProductFiles().get(0).getProductType());
        assertEquals(14L, (long) copy.getGenericProductFiles().get(0).getId());
        // The music file and the generic file keep their own lists after the copy, and the movie
        // list still has two entries.
        assertEquals(2, copy.getMovieProductFiles().size());
    }

    @Test
    public void dbUserIsKeptThroughUserRepositoryAndLogoutKeepsTheDevice() {
        // The repository's user is set up against the application before any of its getters is
        // used here.
        UserRepository.checkUserInstance(RuntimeEnvironment.getApplication());
        DbUser user = UserRepository.getDbUser(true);
        user.setToken("t1");
        user.setMobile("02188776655");
        user.setDeviceId("device-1");
        UserRepository.updateDbUser(user);
        // Clearing the DAO session drops the cached entities, so the next read must come from the
        // database. This shows that updateDbUser stored the token.
        MainApplication.getDaoSession().clear();
        assertEquals("t1", UserRepository.getDbUser(true).getToken());
        // The saved mobile has the form of a landline, and hasLandLine reports it as one.
        assertTrue(UserRepository.getDbUser(false).hasLandLine());

        UserRepository.logout();
        MainApplication.getDaoSession().clear();
        // After logout and another cache clear, the stored user has no token, but the device id
        // set earlier is still returned.
        assertFalse(UserRepository.getDbUser(true).hasToken());
        assertEquals("device-1", UserRepository.getDeviceId());
    }

    @Test
    public void transactionDatesAreShamsi() {
        Context context = RuntimeEnvironment.getApplication();
        // A plain Gson without the type adapters is enough for a Transaction.
        Transaction t = new Gson().fromJson(
                "{\"created_time\":\"2021-03-20T09:00:00Z\",\"expire_time\":\"2021-03-21T09:00:00Z\"}", Transaction.class);
        // The two instants are one day apart and fall on either side of the Shamsi new year. The
        // expected strings therefore change from the last day of Esfand in one year to the first
        // of Farvardin in the next.
        assertEquals("تاریخ خرید: 30 اسفند 1399", t.getFormattedCreatedDate(context));
        assertEquals("تاریخ انقضا: 1 فروردین 1400", t.getFormattedExpireDate(context));
    }
}
