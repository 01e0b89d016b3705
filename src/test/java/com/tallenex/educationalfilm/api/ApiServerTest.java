/*
 * Checks that the store data from a locally started ApiServer fills in only the default home. The
 * test points ServiceGenerator at that server, fetches store 7 and compares the default home's
 * items, sub-categories and headers with the expected counts and titles.
 */
package com.tallenex.educationalfilm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tallenex.educationalfilm.model.Home;
import com.tallenex.educationalfilm.model.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    @Test
    public void storeComesWithItsDefaultHomeFilled() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            // The base URL is set before createService so that the service it builds calls the
            // local server.
            ServiceGenerator.setBaseUrl(server.url());
            Store store = ServiceGenerator.createService(ApiService.class, null).getStoreData(7).execute().body();
            Home home = store.getDefaultHome();
            assertEquals(3, store.getHomes().size());
            assertEquals(10L, (long) home.getId());
            assertEquals(4, home.getHomeItems().size());
            assertEquals("دبستان", home.getSubCategories().get(0).getTitle());
            assertEquals(2, home.getHeaderItems().size());
            // The second home's items come back null, so only the default home has its content
            // filled.
            assertNull(store.getHomes().get(1).getHomeItems());
        } finally {
            // The server is stopped in finally, so it also stops when an assertion fails.
            server.stop();
        }
    }
}
