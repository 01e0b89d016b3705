/*
 * Shows one chosen subscription with its payment gateways and drives the payment the user picks.
 * onCreate unwraps the Collection passed to newInstance and builds a SubscriptionPresenter, handed
 * this fragment, as mActionListener. onViewCreated fills the summary and asks the presenter to
 * load gateways for the collection's id. Gateway lists, errors and the start of each payment
 * method come in through the ViewListener methods here, and a tapped gateway goes back out through
 * attemptPay. Success from the launched purchase activities reaches onActivityResult, which calls
 * paymentSucceed to record analytics and finish the host activity with RESULT_OK.
 */
package com.tallenex.educationalfilm.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ahelp.AHelp;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.tallenex.educationalfilm.MainApplication;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.activity.CafebazaarActivity;
import com.tallenex.educationalfilm.activity.CharkhunePurchaseActivity;
import com.tallenex.educationalfilm.auth.MobileVerifyDialog;
import com.tallenex.educationalfilm.fragment.SelectMobileDialog;
import com.tallenex.educationalfilm.model.Collection;
import com.tallenex.educationalfilm.model.Gateway;
import com.tallenex.educationalfilm.model.ResponseStatus;
import com.tallenex.educationalfilm.model.TargetType;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.FirebaseEvent;
import com.tallenex.educationalfilm.util.Toaster;
import com.tallenex.payment.YaraPayment;
import com.tallenex.payment.model.PaymentStatus;

import java.util.List;

import org.parceler.Parcels;

public class SubscriptionFragment extends Fragment implements SubscriptionContract.ViewListener, SubscriptionGatewaysAdapter.SelectGatewayListener, SelectMobileDialog.SelectMobileListener {

    public static final String FRAGMENT_NAME = SubscriptionFragment.class.getName();
    /**
     * Request code shared by startCharkhunePayment and startCafebazaarPayment; onActivityResult
     * counts only RESULT_OK with this code as a completed payment.
     */
    public static final int PAYMENT_REQUEST_CODE = 5460;
    private static final String TAG = SubscriptionFragment.class.getSimpleName();
    private AHelp mAHelp;
    private SubscriptionContract.ActionListener mActionListener;
    /**
     * Read once from the arguments in onCreate; the gateway, payment and analytics code all read
     * its id, sku, price or name.
     */
    private Collection selectedSub;

    private ProgressBar mProgressBar;
    private RelativeLayout layoutSub;
    private TextView tvTitle;
    private TextView tvDescription;
    private TextView tvPrice;
    private RecyclerView rvGateways;

    /**
     * Parceler wraps the collection under the class-name key that onCreate uses to unwrap it.
     */
    public static SubscriptionFragment newInstance(Collection selectedSub) {

        Bundle args = new Bundle();
        args.putParcelable(Collection.class.getName(), Parcels.wrap(selectedSub));

        SubscriptionFragment fragment = new SubscriptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAHelp = AHelp.getInstance();
        // Created once per instance; because the instance is retained, the presenter and
        // selectedSub outlive configuration changes while the views are found again in each
        // onCreateView.
        mActionListener = new SubscriptionPresenter(this, new SubscriptionRepository());

        if (getArguments() != null) {
            selectedSub = Parcels.unwrap(getArguments().getParcelable(Collection.class.getName()));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_subscription, container, false);

        findViews(root);
        setRetainInstance(true);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs for every new view, so after a rotation the summary is redrawn and gateways are
        // requested again.
        showSubscription(selectedSub);
        attemptPrepareGateways();
    }

    @Override
    public void findViews(View root) {
        layoutSub = (RelativeLayout) root.findViewById(R.id.subscription_layout);
        tvTitle = (TextView) root.findViewById(R.id.subscription_title);
        tvDescription = (TextView) root.findViewById(R.id.subscription_description);
        tvPrice = (TextView) root.findViewById(R.id.subscription_price);

        rvGateways = (RecyclerView) root.findViewById(R.id.subscription_gateways);
        rvGateways.setLayoutManager(new GridLayoutManager(getContext(), getResources()
                .getInteger(R.integer.list_span_count)));
        rvGateways.setNestedScrollingEnabled(false);

        mProgressBar = (ProgressBar) root.findViewById(R.id.subscription_progress);
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // Calls that arrive while the fragment is not added are ignored, so a stale view is never
        // touched.
        if (isAdded()) {
            mProgressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showSubscription(Collection sub) {
        Log.d(TAG, "showSubscription() called with: sub = [" + sub + "]");

        // A null collection leaves the summary views as they are.
        if (isAdded() && sub != null) {
            layoutSub.setVisibility(View.VISIBLE);
            tvTitle.setText(sub.getName());
            tvDescription.setText(Html.fromHtml(sub.getDescription()));
            tvPrice.setText(sub.getFormattedPrice());
        }
    }

    @Override
    public void attemptPrepareGateways() {
        // Needs selectedSub, so the fragment must be created through newInstance with a
        // collection.
        mActionListener.loadGateways(selectedSub.getId());
    }

    @Override
    public void showGateways(List<Gateway> gateways) {
        if (isAdded()) {
            rvGateways.setVisibility(View.VISIBLE);
            // A new adapter is set on each call, replacing any gateway list shown before.
            SubscriptionGatewaysAdapter gatewaysAdapter = new SubscriptionGatewaysAdapter(gateways, this);
            rvGateways.setAdapter(gatewaysAdapter);
        }
    }

    @Override
    public void onGatewaySelected(Gateway gateway) {
        Log.d(TAG, "onGatewaySelected() called with: gateway = [" + gateway + "]");

        ((MainApplication) getActivity().getApplication()).sendAnalyticsEvent("Purchase",
                "Payment Type", gateway.getType(), 0L);
        // Both analytics events are sent before attemptPay; gateway.getValue() is turned into text
        // for the Firebase event.
        FirebaseEvent.with(getContext()).selectItem("payment gateway", "payment gateway",
                gateway.getValue() + "", gateway.getType());
        mActionListener.attemptPay(selectedSub, gateway);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to YaraPayment first, whatever its request code, so its own payment
        // flow gets its result; only the check below acts on this fragment's request code.
        YaraPayment.getInstance().getResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == PAYMENT_REQUEST_CODE) {
            Log.d(TAG, "onActivityResult: payment successful");
            Toast.makeText(getContext(), R.string.message_successful_payment, Toast.LENGTH_LONG).show();
            paymentSucceed();
        }
    }

    @Override
    public void showMessage(String message) {
        if (isAdded()) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showError(ResponseStatus status, boolean exit) {
        if (isAdded()) {
            showMessage(status.getErrorMessage(getContext()));

            // exit ends the whole host activity, not just this fragment.
            if (exit) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void showMobileVerifyDialog(String action) {
        // The dialog lives in the activity's fragment manager; OnUpdateDbUserListener asks the
        // presenter to refresh only after a successful update.
        MobileVerifyDialog.newInstance(new OnUpdateDbUserListener(), action)
                .show(getActivity().getSupportFragmentManager(), MobileVerifyDialog.FRAGMENT_NAME);
    }

    @Override
    public void startFinoPay(String orderId) {
        if (isAdded()) {
            // The payment screen is started from this fragment with the stored token, the given
            // order id and the subscription price, and its outcome reaches
            // FinoPaymentResultListener.
            YaraPayment.getInstance()
                    .setFontPath(getString(R.string.font_default))
                    .startPayment(this, UserRepository.getFinoToken(), orderId, selectedSub.getPrice(),
                            new FinoPaymentResultListener());
        }
    }

    @Override
    public void paymentSucceed() {
        if (isAdded()) {
            // Analytics are skipped when there is no collection, but the activity is still
            // finished with RESULT_OK. The same name and price go to the application's analytics,
            // to AHelp and to Firebase.
            if (selectedSub != null) {
                ((MainApplication) getActivity().getApplication())
                        .sendAnalyticsEvent("Purchase", "Purchase " + TargetType.Product,
                                selectedSub.getName(), selectedSub.getPrice());
                mAHelp.sendEvent(getActivity(), "Purchase", "Purchase " + TargetType.Product,
                        selectedSub.getName(), selectedSub.getPrice());
                FirebaseEvent.with(getContext()).purchaseSuccessful("subscription",
                        selectedSub.getId().toString(), selectedSub.getName(),
                        selectedSub.getPrice());

                // The order id is the collection id as text, and revenue is the price under the
                // ISO currency code IRR; for id 12 and price 50000 the event carries order 12 and
                // revenue 50000 IRR.
                AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN");
                event.setOrderId(String.valueOf(selectedSub.getId()));
                event.setRevenue(selectedSub.getPrice(), "IRR");
                Adjust.trackEvent(event);
            }

            // The result is set before finish so the activity that started this one sees
            // RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void startCharkhunePayment() {
        // Launched for a result so the purchase outcome returns through onActivityResult.
        startActivityForResult(CharkhunePurchaseActivity.getNewIntent(getActivity(), selectedSub),
                PAYMENT_REQUEST_CODE);
    }

    @Override
    public void startCafebazaarPayment() {
        startActivityForResult(CafebazaarActivity.getNewIntent(getActivity(), selectedSub),
                PAYMENT_REQUEST_CODE);
    }

    @Override
    public void startSmsPayment(String receiver, String message) {
        // A confirmation dialog explains the SMS payment; only its continue button opens the
        // messaging app, through ToasterClickListener with the receiver and text.
        new Toaster().from(getContext())
                .setLayout(R.layout.toaster_default)
                .setText(R.id.toaster_text, getString(R.string.message_sms_payment))
                .setButton(R.id.toaster_ok, getString(R.string.btn_toaster_continue),
                        new ToasterClickListener(receiver, message))
                .setCancelable(true)
                .show();
    }

    @Override
    public void startShaparakPayment(Uri paymentUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, paymentUri);

        Bundle bundle = new Bundle();
        // The API token travels as an Authorization request header for the payment page, written
        // as TOKEN followed by the token.
        bundle.putString("Authorization", "TOKEN " + UserRepository.getApiToken());
        intent.putExtra(Browser.EXTRA_HEADERS, bundle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Open in a Chrome custom tab first, fall back to any browser below
            Bundle extras = new Bundle();
            // A session extra, even a null one, marks the intent as a custom tab request, and the
            // toolbar takes the app's primary colour.
            extras.putBinder("android.support.customtabs.extra.SESSION", null);

            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", getResources().getColor(R.color.colorPrimary));
            intent.putExtras(extras);
            // Pinning the package makes startActivity throw when that browser cannot take the
            // intent; the exception is caught and execution continues to the second attempt below.
            intent.setPackage("com.android.chrome");

            try {
                startActivity(intent);
                // Returning here keeps the page from being opened twice.
                return;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        try {
            startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
            // When this second launch also throws, the user is told no browser is available.
            Toast.makeText(getContext(), R.string.error_no_browser, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void noGatewaysReceived() {
        if (isAdded()) {
            showMessage(getString(R.string.error_gateways_empty));
            // Acts as a Back press, which pops this fragment's back-stack entry when it was added
            // the way SelectSubFragment adds it.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void getHamrahCardNumber() {
        // Shown in the child fragment manager; the chosen number comes back to onMobileSelected.
        SelectMobileDialog.newInstance(getChildFragmentManager(), this);
    }

    @Override
    public void onMobileSelected(String mobile) {
        if (isAdded()) {
            // The number and the subscription sku go to the presenter, and nothing is sent once
            // the fragment is detached.
            mActionListener.attemptHamrahCardPayment(mobile, selectedSub.getSku());
        }
    }

    private class OnUpdateDbUserListener implements MobileVerifyDialog.UpdateDbUserListener {

        @Override
        public void onDbUserUpdated(boolean successful) {
            // A failed update leaves the data as it is.
            if (successful) {
                mActionListener.refreshData();
            }
        }
    }

    private class FinoPaymentResultListener implements YaraPayment.PaymentResultListener {

        @Override
        public void onSuccess(String referenceCode) {
            Log.d(TAG, "onSuccess() called with: referenceCode = [" + referenceCode + "]");
            // The reference code is handed to the presenter to verify; the payment is not counted
            // as done here.
            mActionListener.verifyFinoPay(referenceCode);
        }

        @Override
        public void onFailure(PaymentStatus status) {
            Log.d(TAG, "onFailure() called with: status = [" + status + "]");

            if (isAdded()) {
                // The status message is shown when present, otherwise a generic payment-failed
                // text.
                Toast.makeText(getContext(), status.hasMessage() ? status.getMessage()
                                : getString(R.string.yarapayment_error_payment_failed),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private class ToasterClickListener implements Toaster.ClickListener {
        private final String receiver;
        private final String message;

        public ToasterClickListener(String receiver, String message) {
            this.receiver = receiver;
            this.message = message;
        }

        @Override
        public void onClick(View v, Dialog dialog) {
            // The dialog is dismissed before the messaging app is launched.
            dialog.dismiss();

            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            // This MIME type, with the address and sms_body extras, asks a messaging app to open
            // with the receiver and text filled in; if none can handle it, a short error toast is
            // shown.
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", receiver);
            smsIntent.putExtra("sms_body", message);

            try {
                startActivity(smsIntent);
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.error_no_sms_activities, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
