/*
 * Holds the order arguments, builds the view and hands each decision to a PaymentPresenter, whose
 * results come back through the PaymentContract.View methods. newInstance stores the token,
 * reference code and amount as arguments; onCreate reads them and makes the presenter;
 * onViewCreated asks it to validate them. Submit passes the loaded Pay, any card picked from the
 * suggestions and the raw field text to the presenter. After a successful payment the submit
 * button becomes a return button, and sendResult finishes the activity with the result that
 * YaraPayment.getResult reads.
 */
package com.tallenex.payment.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallenex.payment.R;
import com.tallenex.payment.YaraPayment;
import com.tallenex.payment.data.PayRepositoryIml;
import com.tallenex.payment.model.Card;
import com.tallenex.payment.model.Pay;
import com.tallenex.payment.model.PaymentStatus;

import java.util.List;

/**
 * The payment screen: the invoice of an order, the user's saved cards, and the card form whose data goes encrypted
 * to the payment server.
 */
public class PaymentFragment extends Fragment implements PaymentContract.View {

    public static final String FRAGMENT_NAME = PaymentFragment.class.getName();
    /**
     * The same literal keys that YaraPayment puts on the payment intent, so its extras and these
     * arguments share names.
     */
    private static final String KEY_AUTH_TOKEN = "yarapayment_extra_key_auth_token";
    private static final String KEY_AMOUNT = "yarapayment_extra_key_amount";

    private PaymentContract.Action mPresenter;
    private String authToken;
    private String referenceCode;
    private int amount;
    /**
     * Set by showPayData. It is null until then, and attemptPayment passes it on as it is.
     */
    private Pay pay;
    /**
     * Set only when a suggestion is picked. Editing the text afterwards leaves it unchanged, so
     * the presenter gets both this card and the typed text.
     */
    private Card selectedCard;

    private View layoutPayment;
    private ImageView ivAvatar;
    private TextView tvTitle;
    private TextView tvAmount;
    private AutoCompleteTextView editCardPan;
    private EditText editCardPin;
    private TextView tvMessage;
    private Button btnSubmit;
    private ProgressBar mProgressBar;

    public static PaymentFragment newInstance(String authToken, String referenceCode, int amount) {
        Bundle args = new Bundle();
        args.putString(KEY_AUTH_TOKEN, authToken);
        args.putString(YaraPayment.EXTRA_KEY_REFERENCE_CODE, referenceCode);
        args.putInt(KEY_AMOUNT, amount);

        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            authToken = getArguments().getString(KEY_AUTH_TOKEN);
            referenceCode = getArguments().getString(YaraPayment.EXTRA_KEY_REFERENCE_CODE);
            // getInt returns 0 when the amount key is missing.
            amount = getArguments().getInt(KEY_AMOUNT);
        }
        mPresenter = new PaymentPresenter(this, new PayRepositoryIml());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.yarapayment_fragment_payment, container, false);
        findViews(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has called findViews, so the presenter's callbacks find the
        // views in place.
        mPresenter.validateData(authToken, referenceCode, amount);
    }

    @Override
    public void findViews(View rootView) {
        layoutPayment = rootView.findViewById(R.id.yarapayment_payment_layout);
        ivAvatar = rootView.findViewById(R.id.yarapayment_avatar);
        tvTitle = rootView.findViewById(R.id.yarapayment_title);
        tvAmount = rootView.findViewById(R.id.yarapayment_amount);
        editCardPan = rootView.findViewById(R.id.yarapayment_card_pan);
        editCardPin = rootView.findViewById(R.id.yarapayment_card_pin);
        tvMessage = rootView.findViewById(R.id.yarapayment_message);
        btnSubmit = rootView.findViewById(R.id.yarapayment_submit);
        mProgressBar = rootView.findViewById(R.id.yarapayment_progress);

        editCardPan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter items are the Card objects from the list given to showCards.
                selectedCard = (Card) parent.getItemAtPosition(position);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptPayment();
            }
        });
    }

    @Override
    public void showCards(List<Card> cards) {
        // The cards become the auto-complete suggestions of the card-number field.
        editCardPan.setAdapter(new CardsAdapter(getContext(), cards));
    }

    @Override
    public void showError(PaymentStatus paymentStatus) {
        showMessage(paymentStatus.getMessage(), true);
    }

    @Override
    public void showPayData(Pay pay) {
        this.pay = pay;
        layoutPayment.setVisibility(View.VISIBLE);
        tvTitle.setText(pay.getAppTitle());
        // The amount shown comes from the arguments, not from pay.
        tvAmount.setText(getString(R.string.yarapayment_holder_amount, amount));
        // Picasso rejects an empty path, so the avatar is loaded only when one is given.
        if (!TextUtils.isEmpty(pay.getAppAvatar())) {
            Picasso.with(getContext()).load(pay.getAppAvatar()).into(ivAvatar);
        }
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // Presenter callbacks can arrive after the fragment is detached; isAdded keeps them away
        // from the views and the activity then.
        if (isAdded()) {
            mProgressBar.setVisibility(active ? View.VISIBLE : View.GONE);
            // Submit is disabled while a request runs, so one tap gives one request.
            btnSubmit.setEnabled(!active);
        }
    }

    @Override
    public void setFont(String fontPath) {
        // fontPath is an asset path. All six widgets are TextView subclasses, so one loop sets the
        // typeface on each.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        for (TextView view : new TextView[]{tvTitle, tvAmount, editCardPan, editCardPin, tvMessage, btnSubmit}) {
            view.setTypeface(typeface);
        }
    }

    @Override
    public void attemptPayment() {
        mPresenter.startPayment(authToken, pay, selectedCard, editCardPan.getText().toString(),
                editCardPin.getText().toString());
    }

    @Override
    public void showMessage(String message, boolean isError) {
        if (isAdded()) {
            tvMessage.setText(message);
            // One color for errors and another for other messages.
            tvMessage.setTextColor(isError ? 0xFFD32F2F : 0xFF388E3C);
        }
    }

    @Override
    public void sendResult(PaymentStatus status) {
        if (isAdded()) {
            Intent data = new Intent();
            data.putExtra(YaraPayment.EXTRA_KEY_STATUS, status);
            data.putExtra(YaraPayment.EXTRA_KEY_REFERENCE_CODE, referenceCode);
            // Only SUCCESSFUL_PAYMENT gives RESULT_OK; for any other status YaraPayment.getResult
            // reads the status extra. The reference code goes back in both cases.
            getActivity().setResult(status == PaymentStatus.SUCCESSFUL_PAYMENT
                    ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            getActivity().finish();
        }
    }

    @Override
    public void showPayResult(Pay pay) {
        ((PaymentActivity) getActivity()).disableBackButton();
        // The cast above needs a PaymentActivity host; the card fields are then locked so the paid
        // form cannot be edited.
        editCardPan.setEnabled(false);
        editCardPin.setEnabled(false);
        // Falls back to the generic success text when the server reply has no result.
        showMessage(pay.getResult() != null ? pay.getResult().getMessage()
                : PaymentStatus.SUCCESSFUL_PAYMENT.getMessage(), false);
        btnSubmit.setText(R.string.yarapayment_btn_return);
        // Replacing the listener stops a second tap from paying again; the button now only returns
        // SUCCESSFUL_PAYMENT to the caller.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(PaymentStatus.SUCCESSFUL_PAYMENT);
            }
        });
    }
}
