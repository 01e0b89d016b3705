/*
 * Robolectric tests of InAppFacadeActivity, each run against a store server that setUp starts and
 * tearDown stops. The longest test goes from the phone number through the SMS code to the payment
 * dialog and leaves unpaid. It then has the server mark the item paid and checks that a new
 * purchase finishes with the purchase data. The others check three things: a cancelled permission
 * request keeps the number step and a code broadcast from the printed SMS still signs in; an
 * unsold sku shows the invalid-buy-id error; and widgets take the SDK typeface and the theme's
 * accent tint.
 */
package net.melsafen.jhub.jstore.activity;

import static net.melsafen.jhub.CharkhoneExample.await;
import static net.melsafen.jhub.CharkhoneExample.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.PrintStream;
import net.melsafen.jhub.CharkhoneExample;
import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.server.CharkhoneStoreServer;
import net.melsafen.text.TextUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The activities run in the JVM with CharkhoneSdkApp as the application, and the last test
 * compares widget typefaces against that class's typeface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CharkhoneSdkApp.class)
public class InAppFacadeActivityTest {
    /**
     * The same number signs in, keys store.smsCode and store.markPaid, and is expected verbatim in
     * the dialog message and in Persian digits on the buy-verify step.
     */
    private static final String NUMBER = "09350000001";
    private CharkhoneStoreServer store;

    @Before
    public void setUp() throws IOException {
        // Runs before each test, and the server it returns is stopped in tearDown after each test,
        // even a failed one.
        store = CharkhoneExample.startStore();
    }

    @After
    public void tearDown() throws IOException {
        store.stop();
    }

    /**
     * Works for any TextView subclass, such as an EditText or a Button; an id whose view is not a
     * TextView fails with ClassCastException, and an id not in the layout fails with
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signsInBySmsCodeAndPaysByMtnUnpaidUntilTheStoreMarksItPaid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        InAppFacadeActivity facade = CharkhoneExample.openPurchase(CharkhoneExample.bind());
        await(() -> facade.findViewById(R.id.linearTell).getVisibility() == View.VISIBLE);
        assertEquals("Gold", text(facade, R.id.contentTitle));
        // Five digits are rejected and the error is shown; the valid number is then typed into the
        // same field.
        submit(facade, R.id.tellEditText, "12345");
        assertEquals(facade.getString(R.string.CH_SDK_invalid_mobile_no), text(facade, R.id.textError));
        submit(facade, R.id.tellEditText, NUMBER);
        await(() -> facade.findViewById(R.id.linearVerify).getVisibility() == View.VISIBLE);
        // Three characters fail the at-least-4 rule; endsWith lets the assertion hold whatever
        // text comes before that message.
        submit(facade, R.id.verifyEditText, "123");
        assertTrue(text(facade, R.id.textError).endsWith(facade.getString(R.string.CH_SDK_must_be_4_letters_at_least)));
        // The code is read from the server for NUMBER, so sign-in goes through without a real SMS.
        submit(facade, R.id.verifyEditText, store.smsCode(NUMBER));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog paid = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment request sent to MTN " + NUMBER, shadowOf(paid).getMessage().toString());
        paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> facade.findViewById(R.id.linearBuyVerify).getVisibility() == View.VISIBLE);
        assertTrue(text(facade, R.id.verifyBuyTextView).contains(TextUtil.toPersian(NUMBER)));
        // Backing out while unpaid must give RESULT_CANCELED with RESPONSE_CODE 1; the -1 default
        // would show up if the extra were missing.
        facade.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(facade).getResultCode());
        assertEquals(1, shadowOf(facade).getResultIntent().getIntExtra("RESPONSE_CODE", -1));

        // Once the server has marked the sku paid for this number, a second purchase is expected
        // to finish with no further step shown, so the test waits on isFinishing rather than on a
        // view. Its result then carries RESPONSE_CODE 0 and purchase JSON with productId "gold"
        // and developerPayload "payload".
        store.markPaid(NUMBER, "gold");
        InAppFacadeActivity again = CharkhoneExample.openPurchase(CharkhoneExample.bind());
        await(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(0, shadowOf(again).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
        JsonObject purchase = new JsonParser().parse(shadowOf(again).getResultIntent().getStringExtra("INAPP_PURCHASE_DATA")).getAsJsonObject();
        assertEquals("gold", purchase.get("productId").getAsString());
        assertEquals("payload", purchase.get("developerPayload").getAsString());
    }

    @Test
    public void aCancelledPermissionRequestKeepsTheNumberStepAndACodeBeforeTheAccountLookupStillSignsIn() throws Exception {
        InAppFacadeActivity facade = CharkhoneExample.openPurchase(CharkhoneExample.bind());
        await(() -> facade.findViewById(R.id.linearTell).getVisibility() == View.VISIBLE);
        submit(facade, R.id.tellEditText, NUMBER);
        facade.onRequestPermissionsResult(15454, new String[0], new int[0]); // the request was cancelled
        assertEquals(View.VISIBLE, facade.findViewById(R.id.linearTell).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        // The old stream is restored in finally, so later tests print normally even when submit or
        // await throws.
        PrintStream out = System.out;
        System.setOut(new PrintStream(out, true) { // the stand-in prints the SMS it sends before it answers: the phone forwards it at once
            @Override
            public void println(String line) {
                super.println(line);
                // The code is the text after the last space of the printed line: "... your code is
                // 4821" gives "4821". It is broadcast under the activity's verify-code action in
                // the "verifyCode" extra.
                if (line.contains("your code is "))
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(InAppFacadeActivity.getVerifyCodeAction())
                            .putExtra("verifyCode", line.substring(line.lastIndexOf(' ') + 1)));
            }
        });
        try {
            // No code is typed here, so reaching the payment dialog depends on the code that
            // arrives by broadcast.
            submit(facade, R.id.tellEditText, NUMBER);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            System.setOut(out);
        }
        assertEquals("Payment request sent to MTN " + NUMBER, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anItemTheStoreDoesNotSellShowsAnInvalidBuyId() throws Exception {
        // The intent is built by hand instead of through bind and openPurchase; "unknown" is a sku
        // the server does not sell.
        Intent buy = new Intent().putExtra("sku", "unknown").putExtra("type", "inapp").putExtra("packageName", "com.tallenex.educationalfilm");
        Activity facade = Robolectric.buildActivity(InAppFacadeActivity.class, buy).setup().get();
        // Waits for any error text first, then checks that it is the invalid-buy-id message.
        await(() -> !text(facade, R.id.textError).isEmpty());
        assertEquals(facade.getString(R.string.CH_SDK_invalid_buy_id), text(facade, R.id.textError));
    }

    @Test
    public void brandedWidgetsTakeTheSdkTypefaceAndTheAccentTint() {
        // Only create() is run, so the test checks just the inflated layout and its styling.
        Activity facade = Robolectric.buildActivity(InAppFacadeActivity.class).create().get();
        assertSame(CharkhoneSdkApp.getTypeface(), ((TextView) facade.findViewById(R.id.contentProducer)).getTypeface());
        // The first argument is the failure message. Because the button is bold, its typeface is
        // compared with equals to the SDK typeface in bold, not by identity.
        assertEquals("bold in the layout", Typeface.create(CharkhoneSdkApp.getTypeface(), Typeface.BOLD),
                ((TextView) facade.findViewById(R.id.buttonOk)).getTypeface());
        TypedValue accent = new TypedValue();
        // Passing true resolves a theme reference down to the colour value left in accent.data.
        facade.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        ProgressBar progress = facade.findViewById(R.id.progressOnscreen);
        // getCurrent() gives the drawable being shown, which is the drawable itself unless it is a
        // container. Its colour filter must be a PorterDuffColorFilter carrying the accent colour,
        // or the cast fails.
        assertEquals(accent.data, ((PorterDuffColorFilter) progress.getIndeterminateDrawable().getCurrent().getColorFilter()).getColor());
    }
}
