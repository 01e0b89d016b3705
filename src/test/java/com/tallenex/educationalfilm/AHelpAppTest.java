/*
 * Robolectric tests of how the app handles AHelp pushes that arrive through a test Firebase host,
 * and of the device registration and batched analytics it sends to an AHelp test server held on
 * TestMainApplication. The push helper feeds a data message to FcmHost and runs the extender
 * service that this starts. It then returns the tap intent of the notification whose title equals
 * the payload, so each payload is also its own lookup key. The started helper drains Robolectric's
 * queue of started activities and keeps the last match, so call it after each action whose start
 * you check. Background work is awaited with AppRule's waitFor.
 */
package com.tallenex.educationalfilm;

import static com.tallenex.educationalfilm.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import app.ahelp.server.AHelpServer;

import com.google.firebase.messaging.FcmHost;
import com.tallenex.educationalfilm.activity.ProductDetailActivity;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.notification.CustomNotificationExtenderService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AHelp as the app joins it: its pushes, and its analytics from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AHelpAppTest {

    /**
     * Supplies startHome, which launches the app's main screen for each test.
     */
    @Rule
    public final AppRule app = new AppRule();
    /**
     * The Robolectric application; pushes are posted with it, and its shadow records started
     * services, started activities and the notification manager.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aTappedPushOpensItsProductPageOrUrlAndAHiddenOneIsActedOnUnseen() throws Exception {
        // The push is received before any activity exists and its intent is sent only after the
        // home screen starts, so a notification shown in the background is tapped while the app is
        // open.
        PendingIntent shownInTheBackground = push("{\"push_type\":\"item\",\"item_id\":\"4\"}");
        app.startHome(); // tapped while the app is open
        shownInTheBackground.send();
        Intent product = started(ProductDetailActivity.class.getName()); // with the main page under it
        // The payload's item_id "4" must arrive as a Parceler-wrapped SimpleProduct extra keyed by
        // the class name, whose id is 4.
        assertEquals(4L, (long) Parcels.<SimpleProduct>unwrap(product.getParcelableExtra(SimpleProduct.class.getName())).getId());

        // A page push named login starts MainActivity with the login action rather than a separate
        // screen, so it is looked up by action and then checked by component.
        push("{\"push_type\":\"page\",\"page_name\":\"login\"}").send();
        assertEquals(MainActivity.class.getName(), started("com.tallenex.educationalfilm.ACTION_LOGIN").getComponent().getClassName());

        // A hidden push posts no notification with its title, so push returns null, yet its URL is
        // still opened as a view intent.
        assertNull(push("{\"push_type\":\"url\",\"url\":\"http://service.example/news\",\"hidden\":true}"));
        assertEquals("http://service.example/news", started(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void aHelpRegistersAtStartAndSendsTheQueuedEventsInBatches() throws Exception {
        // Registration and sends finish off the test thread, so the server's devices and batches
        // are polled with waitFor, not read at once.
        AHelpServer server = TestMainApplication.aHelpServer;
        app.startHome();
        // Exactly one device is expected to register after start.
        waitFor(() -> server.devices.size() == 1);
        JSONObject device = server.devices.values().iterator().next();
        assertEquals("educationalfilm", device.getString("app_id"));
        openProduct(2);
        // Opening the first product sends the first batch, which holds the screen views queued
        // before it, MainActivity's among them.
        waitFor(() -> server.batches.size() == 1); // the screen views queued so far
        assertTrue(server.batches.get(0).toString().contains(MainActivity.class.getName()));
        openProduct(3); // its screen view sends what came meanwhile
        // Matched as a substring of the batches' JSON text, so key order and label must match the
        // app's serialized event exactly.
        waitFor(() -> server.batches.toString().contains("{\"cat\":\"View\",\"action\":\"View Product\",\"label\":\"آوازهای کودکانه\""));
    }

    /**
     * setup drives the activity through create, start and resume, which records its screen view.
     */
    private void openProduct(long id) {
        SimpleProduct product = new SimpleProduct();
        product.setId(id);
        Robolectric.buildActivity(ProductDetailActivity.class, ProductDetailActivity.getNewIntent(context, product)).setup();
    }

    /** A push from Firebase, offered to the app's extender service as AHelp starts it; the tap on it, if shown. */
    private PendingIntent push(String additionalData) {
        // Copied into a HashMap because the singleton map is immutable and the puts below would
        // throw.
        Map<String, String> data = new HashMap<>(Collections.singletonMap("additional_data", additionalData));
        // The title is the payload itself so the notification can be found by it below.
        data.put("title", additionalData);
        data.put("message", "همین حالا ببینید");
        FcmHost.send(context, data);
        // Idling runs FcmHost's delivery, which starts the extender service as an intent.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not run started services itself, so the service is built from that
        // intent and given one start command.
        Robolectric.buildService(CustomNotificationExtenderService.class, shadowOf(context).getNextStartedService())
                .create().startCommand(0, 1);
        // A second idle lets the service's posted work create the notification.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (additionalData.equals(notification.extras.getString(Notification.EXTRA_TITLE))) return notification.contentIntent;
        }
        // No titled notification was posted, as with a hidden push.
        return null;
    }

    /** Of the activities started since the last call, the one of this class or action. */
    private Intent started(String classOrAction) {
        // Idling first lets pending starts be recorded before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent found = null;
        // Each call consumes every queued intent, so a later call sees only activities started
        // after it.
        for (Intent i = shadowOf(context).getNextStartedActivity(); i != null; i = shadowOf(context).getNextStartedActivity()) {
            // Matches the action or the component class; intents without a component are checked
            // by action only. With several matches the last one wins; with none the result is
            // null.
            if (classOrAction.equals(i.getAction())
                    || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }
}
