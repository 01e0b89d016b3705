/*
 * Drives SubscriptionActivity under Robolectric, from the package list to each gateway's path, and
 * also drives a product page's buy button. openPackages builds the page from the intent that
 * MainActivity starts, and openGateways adds a tap on the monthly package. verify fills the verify
 * dialog in its two steps. buy hands the billing activity, the store's screen and the page their
 * results by hand, in the order the system would. Whether an order is paid lives in app.api and in
 * each store or card server, and tests call markPaid between taps to see first the unpaid outcome
 * and then the paid one.
 */
package com.tallenex.educationalfilm.subscription;

import static com.tallenex.educationalfilm.AppRule.tap;
import static com.tallenex.educationalfilm.AppRule.texts;
import static com.tallenex.educationalfilm.AppRule.waitFor;
import static net.melsafen.jhub.CharkhoneExample.await;
import static net.melsafen.jhub.CharkhoneExample.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Browser;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.farsitel.bazaar.BazaarBillingService;
import com.google.gson.JsonParser;
import com.tallenex.educationalfilm.AppRule;
import com.tallenex.educationalfilm.MainActivity;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.activity.CafebazaarActivity;
import com.tallenex.educationalfilm.activity.ProductDetailActivity;
import com.tallenex.educationalfilm.activity.CharkhunePurchaseActivity;
import com.tallenex.educationalfilm.model.DbUser;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.payment.main.PaymentActivity;
import com.tallenex.payment.model.PaymentStatus;
import com.tallenex.payment.server.PaymentServer;

import java.util.Arrays;

import net.melsafen.jhub.billing.InAppBillingService2;
import net.melsafen.jhub.jstore.activity.InAppFacadeActivity;
import net.melsafen.jhub.jstore.config.ServerConfig;
import net.melsafen.jhub.server.CharkhoneStoreServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying from MainActivity's subscription action: the packages, a package's gateways and each
 * gateway's path, against the API replacement and the billing stand-ins, which answer unpaid until the test pays.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    /**
     * Every test except the last signs in with this mobile number.
     */
    private static final String MOBILE = "09120000001";
    /**
     * This label is both the text tapped to choose the package and the product name added to the
     * Charkhone store.
     */
    private static final String MONTHLY = "اشتراک یک‌ماهه";

    /**
     * AppRule handles sign-in and holds app.api, whose verification codes, paid orders and last
     * order id the tests read and set.
     */
    @Rule
    public final AppRule app = new AppRule();

    /** MainActivity started with its subscription action (as startWithSubscriptionMode does), and the page it opens. */
    private static SubscriptionActivity openPackages() {
        Intent subscribe = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction("com.tallenex.educationalfilm.ACTION_SUBSCRIPTION");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, subscribe).setup().get();
        // MainActivity does not show the packages itself: it starts SubscriptionActivity, and the
        // page is built from that started intent.
        Intent page = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities(); // Robolectric keeps each start among those for a result too
        return Robolectric.buildActivity(SubscriptionActivity.class, page).setup().get();
    }

    /** The monthly package's gateways page. */
    private static SubscriptionActivity openGateways() {
        SubscriptionActivity page = openPackages();
        tap(page.findViewById(R.id.subscription_container), MONTHLY);
        // The gateways load after the tap, so the wait lasts until their list shows any text.
        waitFor(() -> !texts(gateways(page)).isEmpty());
        return page;
    }

    /**
     * The gateways view is looked up on each call, so it is always read from the given page as it
     * is at that moment.
     */
    private static View gateways(Activity page) {
        return page.findViewById(R.id.subscription_gateways);
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so the wait ends once the expected text is the newest
        // toast.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The verify dialog asks for a number (its title says which), then for the code sent to it. */
    private void verify(Activity page, int title, String number) {
        // The verify dialog is the latest dialog, so this must run right after the tap that opens
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView titleView = dialog.findViewById(R.id.dialog_verify_title);
        TextView input = dialog.findViewById(R.id.dialog_verify_edit_text);
        assertEquals(page.getString(title), titleView.getText().toString());
        input.setText(number);
        dialog.findViewById(R.id.dialog_verify_submit_btn).performClick();
        // After the number is submitted, the title changes to include that number. This marks the
        // start of the code step.
        waitFor(() -> titleView.getText().toString().contains(number));
        // app.api hands out the code it issued for that number, so the second submit passes
        // verification.
        input.setText(app.api.codeFor(number));
        dialog.findViewById(R.id.dialog_verify_submit_btn).performClick();
    }

    /**
     * Each store test supplies how its store's own screen is built and paid. buy then reads that
     * screen's result code and result intent.
     */
    private interface StoreScreen {
        Activity pay(Intent buyIntent) throws Exception;
    }

    /**
     * Runs the billing activity that the page started for its result: it binds its store's billing and sends the
     * buy intent, which the system would start: the store's screen answers, its answer goes back to the billing
     * activity and that one's to the page. Returns the billing activity's result code.
     */
    private int buy(SubscriptionActivity page, Class<? extends Activity> billingClass, StoreScreen store) throws Exception {
        // This consumes the billing activity that the page started for a result. A second call
        // would find the next such start, not this one.
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity billing = Robolectric.buildActivity(billingClass, started).setup().get();
        // Running the main looper until it is idle lets the billing activity finish binding and
        // sending the buy intent before that intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The buy intent is started through the application, not the page, so it is read from the
        // application's shadow.
        Activity screen = store.pay(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent answer = shadowOf(screen).getResultIntent();
        if (answer.hasExtra("INAPP_PURCHASE_DATA")) { // the app server's check of the store's purchase, left to the test
            app.api.markPaid(new JsonParser().parse(answer.getStringExtra("INAPP_PURCHASE_DATA")).getAsJsonObject()
                    .get("purchaseToken").getAsString());
        }
        // The request code is taken from the billing activity's own IntentSender request, so its
        // onActivityResult treats the answer as the reply to that request.
        shadowOf(billing).callOnActivityResult(shadowOf(billing).getLastIntentSenderRequest().requestCode,
                shadowOf(screen).getResultCode(), answer);
        waitFor(billing::isFinishing);
        // The page receives the billing result with the same intent it started, as the system
        // would deliver it.
        shadowOf(page).receiveResult(started, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        return shadowOf(billing).getResultCode();
    }

    @Test
    public void packagesThenTheGatewaysOfOneWithTheBankPageSmsAndHamrahCardPaths() throws Exception {
        app.signIn(MOBILE);
        SubscriptionActivity page = openPackages();
        View packages = page.findViewById(R.id.subscription_container);
        // Both packages must be listed before one is tapped.
        waitFor(() -> texts(packages).containsAll(Arrays.asList(MONTHLY, "اشتراک سالانه")));
        tap(packages, MONTHLY);
        waitFor(() -> !texts(gateways(page)).isEmpty());
        // The expected list gives each gateway's title followed by its subtitle: six gateways, in
        // the page's order.
        assertEquals("the full flavour drops Charkhune", Arrays.asList("درگاه بانکی", "پرداخت با کارت‌های شتاب", "فینو",
                "پرداخت با کارت ذخیره‌شده", "تلفن ثابت", "پرداخت از قبض تلفن ثابت", "پیامک همراه اول", "با ارسال پیامک",
                "کافه‌بازار", "پرداخت با حساب کافه‌بازار", "همراه کارت", "پرداخت با همراه کارت"), texts(gateways(page)));

        tap(gateways(page), "درگاه بانکی");
        Intent bank = shadowOf(page).getNextStartedActivity();
        // The bank gateway opens its page through an intent whose data is this URL for the monthly
        // package.
        assertEquals("https://api.paygate.example/bank_payment/sub_30/2", bank.getDataString());
        // The user's API token goes into the browser's extra headers as the Authorization header.
        assertEquals("TOKEN " + UserRepository.getApiToken(), bank.getBundleExtra(Browser.EXTRA_HEADERS).getString("Authorization"));

        tap(gateways(page), "پیامک همراه اول");
        // The SMS path first shows a notice, and only its OK button starts the SMS intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.toaster_ok).performClick();
        Intent sms = shadowOf(page).getNextStartedActivity();
        // The SMS intent carries the short number and body as the address and sms_body extras.
        assertEquals(Arrays.asList("30001234", "sub"), Arrays.asList(sms.getStringExtra("address"), sms.getStringExtra("sms_body")));

        tap(gateways(page), "همراه کارت");
        // Hamrah card asks for a mobile number in a dialog. Submitting it shows a toast naming
        // that number, and the page stays open.
        Dialog mobile = ShadowDialog.getLatestDialog();
        ((TextView) mobile.findViewById(R.id.dialog_enter_mobile_text)).setText("09351234567");
        mobile.findViewById(R.id.dialog_enter_mobile_submit_btn).performClick();
        waitForToast("درخواست پرداخت به شماره 09351234567 فرستاده شد");
        assertFalse(page.isFinishing());
    }

    @Test
    public void hamrahCardTakesTheNumberTypedAfterThePageIsRecreated() throws Exception {
        app.signIn(MOBILE);
        SubscriptionActivity page = openGateways();
        tap(gateways(page), "همراه کارت");
        Dialog before = ShadowDialog.getLatestDialog();
        page.recreate(); // a rotation
        // The wait is for a newer dialog that is showing, because the old one belongs to the page
        // before it was recreated.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog mobile = ShadowDialog.getLatestDialog();
        ((TextView) mobile.findViewById(R.id.dialog_enter_mobile_text)).setText("09351234567");
        mobile.findViewById(R.id.dialog_enter_mobile_submit_btn).performClick();
        waitForToast("درخواست پرداخت به شماره 09351234567 فرستاده شد");
        // The dialog shown by the recreated page closes after submitting, and the toast names the
        // typed number.
        assertFalse(mobile.isShowing());
    }

    @Test
    public void aPackageWithoutGatewaysClosesThePage() throws Exception {
        app.signIn(MOBILE);
        SubscriptionActivity page = openPackages();
        tap(page.findViewById(R.id.subscription_container), "اشتراک سالانه");
        // A package with no gateways ends the page and shows the empty-response error as a toast.
        waitFor(page::isFinishing);
        assertEquals(page.getString(R.string.error_response_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finoCardPaymentIsUnpaidUntilMarkedPaidThenTheOrderIsChecked() throws Exception {
        PaymentServer cards = PaymentServer.start();
        // The payment module's ServiceGenerator is pointed at the card server before the Fino
        // screen makes its calls.
        com.tallenex.payment.data.ServiceGenerator.setBaseUrl(cards.url());
        try {
            app.signIn(MOBILE);
            SubscriptionActivity page = openGateways();
            tap(gateways(page), "فینو");
            // The payment screen starts after an asynchronous step, so the wait lasts until a
            // start for a result is recorded.
            waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
            Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
            // The reference code is the order id. The card server and the app's API must both mark
            // it paid.
            String order = started.getStringExtra("yarapayment_extra_key_reference_code");
            PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, started).setup().get();
            TextView message = screen.findViewById(com.tallenex.payment.R.id.yarapayment_message);
            View submit = screen.findViewById(com.tallenex.payment.R.id.yarapayment_submit);
            waitFor(submit::isShown);
            ((TextView) screen.findViewById(com.tallenex.payment.R.id.yarapayment_card_pan)).setText("6037991234567890");
            ((TextView) screen.findViewById(com.tallenex.payment.R.id.yarapayment_card_pin)).setText("1234");
            submit.performClick();
            // Before anything is paid, the first submit ends in the general server error message.
            waitFor(() -> PaymentStatus.SERVER_GENERAL_ERROR.getMessage().equals(message.getText().toString()));

            cards.markPaid(order);
            app.api.markPaid(order);
            // Once both servers report the order paid, the same submit shows the success message.
            submit.performClick();
            waitFor(() -> message.getText().toString().startsWith("پرداخت انجام شد"));
            // One more tap after success ends the payment screen. Its result is then handed to the
            // page, which finishes with RESULT_OK.
            submit.performClick();
            shadowOf(page).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            waitFor(page::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        } finally {
            // The card server is stopped in finally, so it also stops when an assertion fails.
            cards.stop();
        }
    }

    @Test
    public void cafebazaarAnswersUnpaidUntilTheStoreIsPaidThenTheServerAndTheStoreConsumeIt() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // A bind to the store's billing action and package is routed to BazaarBillingService's
        // binder, so the billing activity talks to it.
        Intent bind = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setPackage("com.farsitel.bazaar");
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(context,
                BazaarBillingService.class), Robolectric.buildService(BazaarBillingService.class).get().onBind(bind));
        app.signIn(MOBILE);
        SubscriptionActivity page = openGateways();
        StoreScreen bazaar = intent -> Robolectric.buildActivity(BazaarBillingService.PurchaseActivity.class, intent).setup().get();

        tap(gateways(page), "کافه‌بازار");
        // The store answers unpaid, so the billing activity returns RESULT_CANCELED and the page
        // stays open to try again.
        assertEquals(Activity.RESULT_CANCELED, buy(page, CafebazaarActivity.class, bazaar));
        assertFalse(page.isFinishing());

        // sub_30 is the store product that the monthly package buys.
        BazaarBillingService.setPaid("sub_30");
        tap(gateways(page), "کافه‌بازار");
        // Once the store is paid and buy marks the purchase token paid on the app server, the
        // billing activity returns RESULT_OK and the page finishes.
        assertEquals(Activity.RESULT_OK, buy(page, CafebazaarActivity.class, bazaar));
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        SubscriptionActivity again = openGateways(); // consumed in the store: the next purchase is unpaid again
        tap(gateways(again), "کافه‌بازار");
        assertEquals(Activity.RESULT_CANCELED, buy(again, CafebazaarActivity.class, bazaar));
    }

    @Test
    public void charkhuneBuysThroughTheCharkhoneSdkAndTheServerConsumesIt() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        CharkhoneStoreServer store = new CharkhoneStoreServer().start();
        // The monthly product is added to the Charkhone store with its title and price before the
        // SDK asks for it.
        store.addProduct("sub_30", MONTHLY, 50000);
        ServerConfig.setBaseUrl(store.baseUrl());
        // The SDK's screens need these two permissions, so they are granted before the purchase
        // starts.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        Intent bind = new Intent(context, InAppBillingService2.class);
        IBinder billing = Robolectric.buildService(InAppBillingService2.class, bind).create().get().onBind(bind);
        // Binds to the SDK's billing service are routed to the binder created above, which the
        // last assertion also queries.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), billing);
        try {
            app.signIn(MOBILE);
            SubscriptionActivity page = openGateways();
            // the tile the full flavour drops: its tap calls this
            ((SubscriptionFragment) page.getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.FRAGMENT_NAME))
                    .startCharkhunePayment();
            assertEquals(Activity.RESULT_OK, buy(page, CharkhunePurchaseActivity.class, intent -> {
                InAppFacadeActivity facade = Robolectric.buildActivity(InAppFacadeActivity.class, intent).setup().get();
                // The facade asks for a phone number, then for the code the store sends to it, and
                // then shows a confirmation dialog.
                await(() -> facade.findViewById(net.melsafen.jhub.inappsdk.R.id.linearTell).isShown());
                submit(facade, net.melsafen.jhub.inappsdk.R.id.tellEditText, "09350000001");
                await(() -> facade.findViewById(net.melsafen.jhub.inappsdk.R.id.linearVerify).isShown());
                submit(facade, net.melsafen.jhub.inappsdk.R.id.verifyEditText, store.smsCode("09350000001"));
                await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                // The store marks the purchase paid before the dialog is confirmed, so the
                // purchase that follows finds it paid.
                store.markPaid("09350000001", "sub_30");
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                await(facade::isFinishing);
                return facade;
            }));
            waitFor(page::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            // An empty list of owned items shows that the purchase was consumed after it
            // succeeded.
            assertEquals("consumed in the store", 0, IInAppBillingService.Stub.asInterface(billing)
                    .getPurchases(3, context.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size());
        } finally {
            // The Charkhone store server is stopped in finally, even if the purchase fails.
            store.stop();
        }
    }

    @Test
    public void aMobileThenALandlineAreVerifiedByCodeAndTctPaysOnceMarkedPaid() throws Exception {
        app.signIn(MOBILE);
        DbUser user = UserRepository.getDbUser(true);
        user.setMobile(null); // signed in without a mobile (e-mail, Google): no fino token either
        user.setFinoToken(null);
        UserRepository.updateDbUser(user);
        SubscriptionActivity page = openGateways();

        tap(gateways(page), "فینو");
        // Without a mobile, Fino first asks for one and verifies it by code. Verification then
        // stores the mobile and a Fino token for the user.
        verify(page, R.string.message_fino_enter_mobile, "09121111111");
        waitFor(UserRepository::hasFinoToken);
        assertEquals("09121111111", UserRepository.getDbUser(false).getMobile());

        tap(gateways(page), "تلفن ثابت");
        // The landline gateway asks for a landline in the same dialog, with its own title.
        verify(page, R.string.message_fino_enter_land_line, "02188776655");
        waitFor(() -> UserRepository.getDbUser(false).hasLandLine());

        tap(gateways(page), "تلفن ثابت");
        // With the landline verified, the next tap places an order that the API reports as not
        // covered, and the page shows that message.
        waitForToast("اعتبار شما برای این خرید کافی نیست");
        // Marking the last order paid makes the next landline tap succeed, and the page finishes
        // with RESULT_OK.
        app.api.markPaid(app.api.lastOrderId());
        tap(gateways(page), "تلفن ثابت");
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aProductPagesBuyButtonSubscribesAndThePageReloadsPurchased() throws Exception {
        // Signing in with a landline means the landline gateway needs no verify step.
        app.signIn("02188776655"); // a landline, which the TCT gateway takes
        SimpleProduct movie = new SimpleProduct();
        movie.setId(1L);
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivity.getNewIntent(RuntimeEnvironment.getApplication(), movie)).setup().get();
        View buy = product.findViewById(R.id.detail_purchase_layout);
        waitFor(buy::isShown);
        buy.performClick();
        // The buy button starts SubscriptionActivity for a result, and that result is later handed
        // back to the product page.
        Intent started = shadowOf(product).getNextStartedActivityForResult().intent;
        SubscriptionActivity page = Robolectric.buildActivity(SubscriptionActivity.class, started).setup().get();
        tap(page.findViewById(R.id.subscription_container), MONTHLY);
        tap(page.findViewById(R.id.subscription_container), "تلفن ثابت");
        // The first landline tap finds the order unpaid. After markPaid, the second tap completes
        // it.
        waitForToast("اعتبار شما برای این خرید کافی نیست");
        app.api.markPaid(app.api.lastOrderId());
        tap(gateways(page), "تلفن ثابت");
        waitFor(page::isFinishing);

        // Only the result code is passed back. When it is RESULT_OK, the product page reloads and
        // hides its buy layout.
        shadowOf(product).receiveResult(started, shadowOf(page).getResultCode(), null);
        waitFor(() -> buy.getVisibility() == View.GONE);
    }
}
