package app.ahelp;

import static com.tallenex.educationalfilm.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import app.ahelp.server.AHelpServer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FcmHost;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** AHelp as a host app builds it, against the AHelp server replacement and the Firebase push stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host of its own, not this app's (whose MainApplication builds AHelp too)
public class AHelpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * devices maps each user id to the JSON the device registered with; batches lists each event
     * batch as a JSON array, in arrival order.
     */
    private final AHelpServer server = new AHelpServer();
    /**
     * Every id handed to idsAvailable, in order, so index 0 is the first registration's id.
     */
    private final List<String> userIds = new ArrayList<>();
    /**
     * Kept so a test that points RemoteRepository at another server can switch back to this one.
     */
    private String serverUrl;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the SQLite work runs in turn with the test
        // The base URL is set before any builder runs, because build() starts registering at once.
        RemoteRepository.setBaseUrl(serverUrl = server.start());
        SQLiteDatabase db = db(); // AHelp's database outlives a test: start each with it empty
        db.delete("users", null, null);
        db.delete("events", null, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * App id "app-1" and sender id "1234567" are the values the registration and token tests check
     * on the server; the unavailable callback does nothing here.
     */
    private AHelp.Builder builder() {
        return new AHelp.Builder(app, "app-1", "1234567").idsAvailable(new AHelp.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId) {
                userIds.add(userId);
            }

            @Override
            public void idsUnAvailable() {
            }
        });
    }

    /**
     * Returns only once the first user id has arrived, that is, once the device is registered.
     */
    private AHelp buildRegistered() throws InterruptedException {
        AHelp aHelp = builder().build();
        waitFor(() -> !userIds.isEmpty());
        return aHelp;
    }

    /**
     * Counts and queries go through the same helper AHelp uses, so they see its rows.
     */
    private SQLiteDatabase db() {
        return AHelpDbHelper.getInstance(app).getReadableDbWithRetries();
    }

    @Test
    public void builderChecksRegistersTheDeviceAndAnswersItsUserId() throws Exception {
        // An empty app id is rejected by build() with IllegalArgumentException, before anything
        // reaches the server.
        assertThrows(IllegalArgumentException.class, () -> new AHelp.Builder(app, "", "1234567").build());
        buildRegistered();
        String userId = userIds.get(0);
        JSONObject device = server.devices.get(userId);
        assertEquals("app-1", device.getString("app_id"));
        assertEquals("1234567", device.getString("sender_id"));
        assertEquals(1, device.getInt("version_code"));
        // A second handler given to the existing instance receives the same id straight away, and
        // the server still holds a single device.
        AHelp.getInstance().idsAvailable(builder().getIdsAvailableHandler());
        assertEquals(userId, userIds.get(1));
        assertEquals(1, server.devices.size());
    }

    @Test
    public void eventsScreenViewsAndExceptionsQueueAndGoInBatchesOfTen() throws Exception {
        AHelp aHelp = builder().build();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get(); // its screen view
        // Before registration ends nothing is sent, so rows pile up: one screen view, eleven
        // events and one exception make 13.
        for (int i = 0; i < 11; i++)
            aHelp.sendEvent(activity, "View", "View Home", "row " + i, i);
        aHelp.sendException(new IllegalStateException("boom"));
        assertEquals(13, DatabaseUtils.queryNumEntries(db(), "events"));
        waitFor(() -> !userIds.isEmpty());
        // Now registered, the next event leaves 14 rows; the test expects the oldest ten to go as
        // one batch, leaving 4.
        aHelp.sendEvent(activity, "Purchase", "Purchase Product", "film", 5000);
        waitFor(() -> DatabaseUtils.queryNumEntries(db(), "events") == 4);
        assertEquals(1, server.batches.size());
        JSONArray batch = server.batches.get(0);
        assertEquals(10, batch.length());
        // Rows go out oldest first: the screen view, with the reserved screen category and the
        // activity's class name, then "row 0".
        JSONObject screenView = batch.getJSONObject(0).getJSONObject("value");
        assertEquals(EventKeys.ReserveCatValue.SCREEN_CAT.getValue(), screenView.getString("cat"));
        assertEquals(Activity.class.getName(), screenView.getString("s_name"));
        JSONObject event = batch.getJSONObject(1).getJSONObject("value");
        assertEquals("View Home", event.getString("action"));
        assertEquals("row 0", event.getString("label"));
        assertEquals(Activity.class.getName(), event.getString("s_name"));
        // This event makes 5 queued rows; the test expects them to go as a second batch that
        // includes the exception's "boom".
        aHelp.sendEvent(activity, "View", "View Home", "row 11", 11);
        waitFor(() -> server.batches.size() == 2);
        assertTrue(server.batches.get(1).toString().contains("boom"));
    }

    @Test
    public void tokenRefreshRegistersTheFcmToken() throws Exception {
        buildRegistered();
        // The refreshed token is the one FirebaseInstanceId issues for sender "1234567"; it must
        // reach both the local user row and the registered device, without adding a second device.
        Robolectric.setupService(AHFirebaseInstanceIdService.class).onTokenRefresh();
        waitFor(() -> new LocalRepository(app).getUser().getFcmToken() != null);
        String token = FirebaseInstanceId.getInstance().getToken("1234567", "FCM");
        assertEquals(token, new LocalRepository(app).getUser().getFcmToken());
        assertEquals(token, server.devices.get(userIds.get(0)).getString("fcm_token"));
        assertEquals(1, server.devices.size());
    }

    @Test
    public void tokenRefreshDuringTheFirstRegistrationRegistersTheTokenForTheSameUser() throws Exception {
        builder().build(); // its registration still in progress
        // The refresh comes while the first registration is still open; the test expects one local
        // user and one device, with the token ending on that same user.
        Robolectric.setupService(AHFirebaseInstanceIdService.class).onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken("1234567", "FCM");
        waitFor(() -> {
            User user = new LocalRepository(app).getUser();
            return user != null && token.equals(user.getFcmToken());
        });
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "users"));
        assertEquals(1, server.devices.size());
        assertEquals(token, server.devices.get(userIds.get(0)).getString("fcm_token"));
    }

    /**
     * Robolectric builds this service itself, so the offered list is static and push() clears it
     * before each message.
     */
    public static class TestExtender extends NotificationExtenderService {
        static final List<AHNotificationReceivedResult> offered = new ArrayList<>();

        @Override
        protected boolean onNotificationProcessing(AHNotificationReceivedResult notification) {
            offered.add(notification);
            // The "hidden" flag decides what is returned, and the hidden-push test expects true to
            // mean no notification is posted.
            return notification.payload.additionalData.optBoolean("hidden");
        }
    }

    private void push(String additionalData) {
        ComponentName extender = new ComponentName(app, TestExtender.class);
        // The extender must be a known service answering the "app.ahelp.NotificationExtender"
        // action, or the library finds no extender to start.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(extender);
        shadowOf(app.getPackageManager()).addIntentFilterForService(extender, new IntentFilter("app.ahelp.NotificationExtender"));
        TestExtender.offered.clear();
        Map<String, String> data = new HashMap<>();
        data.put("title", "New film");
        data.put("message", "Watch it now");
        data.put("additional_data", additionalData);
        // The message carries title, message and the additional data as a JSON string.
        FcmHost.send(app, data);
        // Idling the main looper lets the library handle the message and start the extender.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services without running them, so the started intent is
        // passed to the extender and its command is run here by hand.
        Robolectric.buildService(TestExtender.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void pushGoesToTheExtenderIsShownAndItsTapCallsTheOpenedHandler() throws Exception {
        List<AHNotificationOpenResult> opened = new ArrayList<>();
        List<AHNotification> received = new ArrayList<>();
        builder().setNotificationOpenedHandler(opened::add).setNotificationReceivedHandler(received::add).build();
        push("{\"push_type\":\"item\",\"item_id\":\"42\"}");
        assertEquals("42", TestExtender.offered.get(0).payload.additionalData.getString("item_id"));
        assertEquals("42", received.get(0).payload.additionalData.getString("item_id"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New film", notification.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent and idling the looper stands in for the user's tap.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", opened.get(0).notification.payload.additionalData.getString("item_id"));
        assertFalse(opened.get(0).notification.isAppInFocus);
    }

    @Test
    public void reservedCategoriesAndActionsAreRefused() {
        AHelp aHelp = builder().build();
        // The first call uses the reserved screen category and the second the reserved exception
        // action; neither stores a row.
        aHelp.sendEvent("Home", EventKeys.ReserveCatValue.SCREEN_CAT.getValue(), "View Home", "row", 0);
        aHelp.sendEvent("Home", "View", EventKeys.ReserveActionValue.EXCEPTION_ACTION.getValue(), "row", 0);
        // Nothing is registered in this test, so any stored row would still be in the table; 0
        // therefore means both were refused.
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "events"));
        aHelp.sendEvent("Home", "View", "View Home", "row", 0);
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "events"));
    }

    @Test
    public void failedSendPutsTheBatchBackInTheQueue() throws Exception {
        AHelp aHelp = buildRegistered();
        // This server answers the first request with 500, so the batch send fails.
        MockWebServer failing = new MockWebServer();
        failing.enqueue(new MockResponse().setResponseCode(500));
        RemoteRepository.setBaseUrl(failing.url("/").toString());
        aHelp.sendEvent("Home", "View", "View Home", "first", 0);
        waitFor(() -> failing.getRequestCount() == 1);
        // The single row must return to queued status rather than stay marked as sending.
        waitFor(() -> DatabaseUtils.longForQuery(db(), "SELECT status FROM events", null) == Event.EventStatus.QUEUE.getId());
        failing.shutdown();
        RemoteRepository.setBaseUrl(serverUrl);
        // Back on the working server, the next event sends the re-queued row together with the new
        // one, a batch of 2.
        aHelp.sendEvent("Home", "View", "View Home", "second", 0);
        waitFor(() -> server.batches.size() == 1);
        assertEquals(2, server.batches.get(0).length());
    }

    @Test
    public void anEventQueuedDuringAQueueTasksTransactionLeavesTheSharedDatabaseOpen() throws Exception {
        AHelp aHelp = buildRegistered();
        SQLiteDatabase queue = AHelpDbHelper.getInstance(app).getWritableDbWithRetries(); // as the queue's tasks take it
        // An open transaction on the shared handle stands for a queue task still at work while the
        // event is stored.
        queue.beginTransaction();
        aHelp.sendEvent("Home", "View", "View Home", "row", 0); // its insert closes the database it took
        queue.setTransactionSuccessful();
        queue.endTransaction();
        // The handle the transaction used must still be open once it ends.
        assertTrue(queue.isOpen());
    }

    @Test
    public void hiddenPushIsNotShown() {
        List<AHNotification> received = new ArrayList<>();
        builder().setNotificationReceivedHandler(received::add).build();
        // The extender sees the message once and the received handler fires once, yet the manager
        // holds no notification.
        push("{\"push_type\":\"page\",\"page_name\":\"login\",\"hidden\":true}");
        assertEquals(1, TestExtender.offered.size());
        assertEquals(1, received.size());
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
