/*
 * Exercises the in-app billing service bound through CharkhoneExample against a local store server
 * started for each test. The first test walks the five IInAppBillingService calls in order:
 * support check, SKU details, buy intent, purchases and consume. Between the buy and purchases
 * steps, signInAndPay drives StoreService through carrier sign-in, invoice and payment. Other
 * tests check the response codes for a foreign package, an old API version, missing arguments and
 * no sign-in, the refusal to bind beside the store app, and how transport failures become error
 * codes.
 */
package net.melsafen.jhub.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.os.Bundle;
import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import net.melsafen.jhub.CharkhoneExample;
import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.jstore.config.ServerConfig;
import net.melsafen.jhub.server.CharkhoneStoreServer;
import net.melsafen.jhub.util.AccountUtil;
import net.melsafen.jhub.webservice.StoreService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CharkhoneSdkApp.class)
public class InAppBillingServiceTest {
    /**
     * The only package the service answers for; other names get code 3 or null.
     */
    static final String PKG = "com.tallenex.educationalfilm";
    private CharkhoneStoreServer store;

    @Before
    public void setUp() throws IOException {
        store = CharkhoneExample.startStore();
    }

    @After
    public void tearDown() throws IOException {
        store.stop();
        // forceToUseSDK is static, so it is reset here or a test that sets it would change how
        // later tests bind.
        CharkhoneSdkApp.forceToUseSDK = false;
    }

    @Test
    public void servesTheFiveCallsFromTheStore() throws Exception {
        IInAppBillingService billing = CharkhoneExample.bind();
        // 0 is the OK response code of the billing v3 interface.
        assertEquals(0, billing.isBillingSupported(3, PKG, "inapp"));

        Bundle skus = new Bundle();
        // "unknown" has no store entry and is left out, so the details list holds one item.
        skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList("gold", "unknown")));
        Bundle details = billing.getSkuDetails(3, PKG, "inapp", skus);
        assertEquals(0, details.getInt("RESPONSE_CODE"));
        assertEquals("Gold", new JsonParser().parse(details.getStringArrayList("DETAILS_LIST").get(0)).getAsJsonObject().get("title").getAsString());
        assertEquals(1, details.getStringArrayList("DETAILS_LIST").size());

        Bundle buy = billing.getBuyIntent(3, PKG, "gold", "inapp", "payload");
        // The pending intent's saved intent shows where the purchase flow opens: the facade
        // activity action, with the SKU as an extra.
        Intent facade = shadowOf((PendingIntent) buy.getParcelable("BUY_INTENT")).getSavedIntent();
        assertEquals("net.melsafen.jhub.inappsdk.jstore.activity.InAppFacadeActivity", facade.getAction());
        assertEquals("gold", facade.getStringExtra("sku"));

        // The item must be paid on the store before getPurchases lists it.
        signInAndPay("09350000001", "gold");
        Bundle owned = billing.getPurchases(3, PKG, "inapp", null);
        assertEquals(Collections.singletonList("gold"), owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
        String token = new JsonParser().parse(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0))
                .getAsJsonObject().get("purchaseToken").getAsString();
        assertEquals(0, billing.consumePurchase(3, PKG, token));
        assertEquals("a consumed item is no longer owned (store code 258 less 250)", 8, billing.consumePurchase(3, PKG, token));
        // After the consume the owned list is empty.
        assertTrue(billing.getPurchases(3, PKG, "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
    }

    /** Signs the number in with its SMS code, asks the carrier to pay for the item, and has the store mark it paid. */
    private void signInAndPay(String number, String sku) {
        StoreService service = StoreService.getInstance();
        // Registering makes the store issue an SMS code, which the test reads back from the server
        // instead of a phone.
        service.registerMtn(number);
        String ticket = service.verifyMtnSign(number, null, store.smsCode(number)).getTicket();
        // The ticket is stored so the billing calls made afterwards act for this user;
        // purchasesAndConsumingNeedASignIn expects code 6 when no ticket has been set.
        AccountUtil.setTicket(ticket);
        // The invoice is built for the store's article id of the SKU, found by querying it with
        // the ticket.
        Long factor = service.makeFactor(ticket, service.queryInApp(ticket, sku, "inapp", PKG).getArticleId(), "CONTENT", "MTN", "payload").getFactorId();
        service.payFactorByMtn(ticket, factor, "CONTENT");
        // The server is told of the payment so the purchase shows as owned.
        store.markPaid(number, sku);
    }

    @Test
    public void servesOnlyItsOwnPackageFromApiThreeWithItsArguments() throws Exception {
        IInAppBillingService billing = CharkhoneExample.bind();
        // A foreign package is refused on every call, with code 3 or a null bundle.
        assertEquals(3, billing.isBillingSupported(3, "other.app", "inapp"));
        assertNull(billing.getSkuDetails(3, "other.app", "inapp", new Bundle()));
        assertNull(billing.getBuyIntent(3, "other.app", "gold", "inapp", null));
        assertNull(billing.getPurchases(3, "other.app", "inapp", null));
        assertEquals(3, billing.consumePurchase(3, "other.app", "token"));

        // API version 2 is below the supported 3 and also gets code 3.
        assertEquals(3, billing.isBillingSupported(2, PKG, "inapp"));
        assertEquals(3, billing.getBuyIntent(2, PKG, "gold", "inapp", null).getInt("RESPONSE_CODE"));
        assertEquals(3, billing.consumePurchase(2, PKG, "token"));

        // A missing SKU or a missing SKU bundle gives 5, the developer-error code.
        assertEquals(5, billing.getBuyIntent(3, PKG, null, "inapp", null).getInt("RESPONSE_CODE"));
        assertEquals(5, billing.getSkuDetails(3, PKG, "inapp", null).getInt("RESPONSE_CODE"));
    }

    @Test
    public void purchasesAndConsumingNeedASignIn() throws Exception {
        IInAppBillingService billing = CharkhoneExample.bind();
        // Without a stored ticket both calls answer 6.
        assertEquals(6, billing.getPurchases(3, PKG, "inapp", null).getInt("RESPONSE_CODE"));
        assertEquals(6, billing.consumePurchase(3, PKG, "token"));
    }

    @Test
    public void refusesToBindBesideTheStoreAppUnlessForced() {
        PackageInfo storeApp = new PackageInfo();
        storeApp.packageName = "net.melsafen.jhub.charkhune";
        // With the store app's package installed, binding is expected to throw SecurityException.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(storeApp);
        try {
            CharkhoneExample.bind();
            fail("served beside the store app");
        } catch (SecurityException expected) {
        }
        // The flag lets bind return the SDK's own implementation despite the store app.
        CharkhoneSdkApp.forceToUseSDK = true;
        assertTrue(CharkhoneExample.bind() instanceof InAppBillingServiceImpl);
    }

    @Test
    public void transportFailuresBecomeErrorCodes() throws IOException {
        // A base URL with an extra path makes the server answer 404, which comes back as the error
        // code.
        ServerConfig.setBaseUrl(store.baseUrl() + "missing/");
        assertEquals(Integer.valueOf(404), StoreService.getInstance().queryMsisdn().getErrorCode());
        store.stop();
        // With the server stopped the request cannot connect, and the result carries code 98
        // instead of throwing.
        assertEquals(Integer.valueOf(98), StoreService.getInstance().queryMsisdn().getErrorCode());
    }
}
