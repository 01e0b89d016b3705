/*
 * Drives the payment screen end to end under Robolectric against a local PaymentServer whose URL
 * is handed to ServiceGenerator before each test. The open helper starts the activity with the
 * intent extras it reads and waits until it either shows its form or finishes. The pay helper
 * fills card number and PIN, submits, waits out the request and returns the shown message, and
 * status reads the status from the result intent. Tests cover paying an already paid invoice
 * twice, picking a saved card, a PIN with a leading zero with no card number in the log, and
 * refusals for bad input and the back key.
 */
package com.tallenex.payment.main;

import static com.tallenex.educationalfilm.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.tallenex.payment.R;
import com.tallenex.payment.YaraPayment;
import com.tallenex.payment.data.ServiceGenerator;
import com.tallenex.payment.model.PaymentStatus;
import com.tallenex.payment.server.PaymentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; its URL must reach ServiceGenerator before any activity is
        // opened so that activity's requests go to this test's server.
        server = PaymentServer.start();
        ServiceGenerator.setBaseUrl(server.url());
    }

    @After
    public void tearDown() throws Exception {
        // Stopped after each test so the next setUp starts from a new server.
        server.stop();
    }

    private static Activity open(String order) {
        // The launch intent carries a token, the order reference under test and an amount of
        // 50000; the refusal test passes an empty reference here.
        Intent intent = new Intent().putExtra("yarapayment_extra_key_auth_token", "fino")
                .putExtra("yarapayment_extra_key_reference_code", order).putExtra("yarapayment_extra_key_amount", 50000);
        Activity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Either outcome ends the wait: a finishing activity means the parameters were refused,
        // and a visible payment layout means the form is ready.
        waitFor(() -> activity.isFinishing() || activity.findViewById(R.id.yarapayment_payment_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String pay(Activity activity, String pan) {
        ((TextView) activity.findViewById(R.id.yarapayment_card_pan)).setText(pan);
        ((TextView) activity.findViewById(R.id.yarapayment_card_pin)).setText("1234");
        activity.findViewById(R.id.yarapayment_submit).performClick();
        // The progress view going away marks the end of the request, after which the message view
        // holds its outcome.
        waitFor(() -> activity.findViewById(R.id.yarapayment_progress).getVisibility() != View.VISIBLE);
        return ((TextView) activity.findViewById(R.id.yarapayment_message)).getText().toString();
    }

    private static PaymentStatus status(Activity activity) {
        // The status is a serializable extra under YaraPayment.EXTRA_KEY_STATUS in the result
        // intent the activity set.
        return (PaymentStatus) shadowOf(activity).getResultIntent().getSerializableExtra(YaraPayment.EXTRA_KEY_STATUS);
    }

    @Test
    public void aCardThatPaidIsOfferedAgainAndPaysByItsIdAndAPaidInvoiceIsNotPaidTwice() throws Exception {
        // Orders expected to succeed are marked on the server first; order 503 in the last test is
        // not, and its payment ends with a server error.
        server.markPaid("501");
        Activity first = open("501");
        // This payment is what puts the card into the saved list that the second screen offers.
        pay(first, "6037991234567890");
        first.findViewById(R.id.yarapayment_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        // A new screen for the paid order 501 is expected to finish at once with
        // DUPLICATE_PAYMENT, which the wait in open allows for.
        assertEquals(PaymentStatus.DUPLICATE_PAYMENT, status(open("501"))); // opened again

        server.markPaid("502");
        Activity second = open("502");
        AutoCompleteTextView pan = second.findViewById(R.id.yarapayment_card_pan);
        pan.showDropDown();
        // Idling the main looper lets the dropdown's filtering finish before the first entry,
        // position 0, is committed.
        shadowOf(Looper.getMainLooper()).idle();
        pan.onCommitCompletion(new CompletionInfo(0, 0, null)); // the first saved card picked from the list
        // The saved card is shown masked: the first six and last four digits kept, grouped by
        // four.
        assertEquals("6037-99**-****-7890", pan.getText().toString());
        // The masked text is submitted unchanged, so this payment can only succeed if the picked
        // card is paid by its saved identity rather than its digits.
        assertEquals("پرداخت انجام شد؛ شماره پیگیری 70001", pay(second, pan.getText().toString()));
    }

    @Test
    public void aTypedCardWithAPinThatStartsWithZeroPaysAndItsNumberIsNotLogged() throws Exception {
        server.markPaid("504");
        Activity activity = open("504");
        ((TextView) activity.findViewById(R.id.yarapayment_card_pan)).setText("6037991234567890");
        ((TextView) activity.findViewById(R.id.yarapayment_card_pin)).setText("0123");
        activity.findViewById(R.id.yarapayment_submit).performClick();
        waitFor(() -> activity.findViewById(R.id.yarapayment_progress).getVisibility() != View.VISIBLE);
        assertEquals("پرداخت انجام شد؛ شماره پیگیری 70000", ((TextView) activity.findViewById(R.id.yarapayment_message)).getText().toString());
        // Every captured log line is checked, and a failure shows the offending line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("6037991234567890"));
        }
    }

    @Test
    public void badParametersAndCardsAndTheBackKeyEndWithTheirStatus() throws Exception {
        // An empty reference is refused without showing the form: the activity finishes canceled
        // with INVALID_PARAMETERS.
        Activity noOrder = open("");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noOrder).getResultCode());
        assertEquals(PaymentStatus.INVALID_PARAMETERS, status(noOrder));

        Activity unpaid = open("503");
        // A four-digit card number is refused on the screen with the INVALID_PARAMETERS message,
        // and the screen stays open for the next try.
        assertEquals(PaymentStatus.INVALID_PARAMETERS.getMessage(), pay(unpaid, "1234"));
        // A well-formed number for the unmarked order 503 ends with the SERVER_GENERAL_ERROR
        // message.
        assertEquals(PaymentStatus.SERVER_GENERAL_ERROR.getMessage(), pay(unpaid, "6037991234567890"));
        unpaid.onBackPressed();
        assertEquals(PaymentStatus.CANCELED, status(unpaid));
    }
}
