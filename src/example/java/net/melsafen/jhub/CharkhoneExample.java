package net.melsafen.jhub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.android.vending.billing.IInAppBillingService;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import net.melsafen.jhub.billing.InAppBillingService2;
import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.jstore.activity.InAppFacadeActivity;
import net.melsafen.jhub.jstore.config.ServerConfig;
import net.melsafen.jhub.server.CharkhoneStoreServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Charkhone billing SDK's example (README): a host app binds the SDK's billing service and buys "gold" through its
 * purchase screen, against the store stand-in; it prints each call's answer and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CharkhoneSdkApp.class)
public class CharkhoneExample {

    /** The store stand-in on 127.0.0.1 with one item, "gold", and the SDK pointed at it. */
    public static CharkhoneStoreServer startStore() throws IOException {
        CharkhoneStoreServer store = new CharkhoneStoreServer().start();
        store.addProduct("gold", "Gold", 50000);
        // The SDK is pointed at the server before any billing call is made.
        ServerConfig.setBaseUrl(store.baseUrl());
        return store;
    }

    /** Binds the billing service as a host app does: bindService, then IInAppBillingService.Stub.asInterface. */
    public static IInAppBillingService bind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, InAppBillingService2.class);
        // Robolectric starts no service on bind: the service's own onBind answer is what the connection gets
        IBinder binder = Robolectric.buildService(InAppBillingService2.class, intent).create().get().onBind(intent);
        // This registers that binder, so bindService for this intent connects to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        // An array is used because the anonymous connection can only write to an effectively final
        // variable.
        IInAppBillingService[] bound = new IInAppBillingService[1];
        app.bindService(intent, new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = IInAppBillingService.Stub.asInterface(service);
            }
            @Override public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback runs on the main looper. Without this idle, bound[0] would still
        // be null when read.
        shadowOf(Looper.getMainLooper()).idle();
        return bound[0];
    }

    /** Opens the purchase screen as the host does: the billing service's buy intent for "gold". */
    public static InAppFacadeActivity openPurchase(IInAppBillingService billing) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The arguments are billing API version 3, item "gold" of type "inapp", and a developer
        // payload. The answer holds the PendingIntent under BUY_INTENT.
        PendingIntent buy = billing.getBuyIntent(3, pkg, "gold", "inapp", "payload").getParcelable("BUY_INTENT");
        // The PendingIntent is not sent. Its saved intent starts the screen directly, so the
        // result can be read from the activity's shadow.
        return Robolectric.buildActivity(InAppFacadeActivity.class, shadowOf(buy).getSavedIntent()).setup().get();
    }

    /** Runs the main looper (and its clock) until done, while the SDK's calls run on their threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // There are at most 1000 passes, each moving 100 ms of looper time with a 10 ms real
        // sleep. That is 100 s of looper clock and at least 10 s of real time.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 1000)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Types into a field of the purchase screen and presses its OK button. */
    public static void submit(InAppFacadeActivity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.buttonOk).performClick();
        // Idling runs the click's main-thread work before returning. Replies that come later are
        // waited for with await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(InAppFacadeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void run() throws Exception {
        CharkhoneStoreServer store = startStore();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        IInAppBillingService billing = bind();
        System.out.println("isBillingSupported: " + billing.isBillingSupported(3, pkg, "inapp"));
        Bundle skus = new Bundle();
        skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Collections.singletonList("gold")));
        System.out.println("getSkuDetails: " + billing.getSkuDetails(3, pkg, "inapp", skus).getStringArrayList("DETAILS_LIST"));

        InAppFacadeActivity screen = openPurchase(billing);
        // linearTell becomes visible at the phone-number step, and linearVerify at the code step.
        await(() -> screen.findViewById(R.id.linearTell).getVisibility() == View.VISIBLE);
        System.out.println("purchase screen: " + text(screen, R.id.contentTitle) + ", " + text(screen, R.id.contentAmount));
        String number = "09350000001";
        submit(screen, R.id.tellEditText, number);
        await(() -> screen.findViewById(R.id.linearVerify).getVisibility() == View.VISIBLE);
        System.out.println("code asked for " + text(screen, R.id.verifyTextView));
        // The code the server issued for this number is read straight from the server, in place of
        // an SMS.
        submit(screen, R.id.verifyEditText, store.smsCode(number));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("after pay: " + shadowOf(dialog).getMessage());
        // The message dialog is dismissed before back is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.onBackPressed(); // the carrier's confirmation never comes from the stand-in: the purchase stays unpaid
        await(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        // -1 is printed when the result carries no RESPONSE_CODE.
        System.out.println("result: " + shadowOf(screen).getResultCode() + " RESPONSE_CODE=" + result.getIntExtra("RESPONSE_CODE", -1));

        // A null continuation token asks for the first page of owned items.
        Bundle owned = billing.getPurchases(3, pkg, "inapp", null);
        System.out.println("getPurchases: " + owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
        store.stop();
    }
}
