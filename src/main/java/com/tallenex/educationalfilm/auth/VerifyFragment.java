/*
 * Shows the code-entry step of login for a number that the parent fragment saved earlier, and
 * hands entered codes to a VerifyPresenter. A code is submitted either with the send button or
 * automatically once its typed length reaches the limit for that kind of number. If the parent has
 * no saved nickname, the code layout is swapped for a nickname form, and the request is sent only
 * after a nickname is entered. The presenter reports back through the ViewListener methods; the
 * message, error, response and resend callbacks check isAdded() so they do nothing while the
 * fragment is not attached. The resend and change-number buttons hand control back to the parent's
 * login screens, and onDestroy cancels the presenter's countdown.
 */
package com.tallenex.educationalfilm.auth;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.model.ResponseStatus;
import com.tallenex.educationalfilm.util.AppConstants;

public class VerifyFragment extends Fragment implements VerifyContract.ViewListener {

    public static final String FRAGMENT_NAME = VerifyFragment.class.getName();
    private static final String TAG = VerifyFragment.class.getSimpleName();
    /**
     * The parent fragment, cast to its listener interface; it is null when this fragment is not
     * nested inside another fragment.
     */
    private AuthContract.ViewListener mAuthViewListener;
    private VerifyContract.ActionListener mActionListener;


    private TextView tvMessage;
    private RelativeLayout layoutCode;
    private TextInputEditText editCode;
    private Button btnCodeSend;
    private Button btnResend;
    private Button btnChangeNumber;

    private RelativeLayout layoutNickname;
    private TextInputEditText editNickname;
    private Button btnNicknameSubmit;

    /**
     * Taken from the parent in onViewCreated; its "09" prefix decides both the code length and
     * which login screen a resend returns to.
     */
    private String number;

    /**
     * The arguments bundle stays empty because every input (number, nickname) is read from the
     * parent fragment.
     */
    public static VerifyFragment newInstance() {
        Bundle args = new Bundle();
        VerifyFragment fragment = new VerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the parent fragment does not implement
        // AuthContract.ViewListener.
        mAuthViewListener = (AuthContract.ViewListener) getParentFragment();
        // Each fragment instance gets its own presenter, which holds this fragment as its view.
        mActionListener = new VerifyPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_verify, container, false);
        tvMessage = (TextView) root.findViewById(R.id.verify_message);
        layoutCode = (RelativeLayout) root.findViewById(R.id.verify_code_layout);
        editCode = (TextInputEditText) root.findViewById(R.id.verify_edit_code);
        // The watcher submits the code automatically when its length reaches the limit, so the
        // send button is only needed for shorter input.
        editCode.addTextChangedListener(new CodeTextWatcher());

        btnCodeSend = (Button) root.findViewById(R.id.verify_code_submit_btn);
        btnCodeSend.setOnClickListener(new OnCodeSendClickListener());

        // No click listener is set here, so the resend button does nothing until showResendActions
        // attaches one after the countdown ends.
        btnResend = (Button) root.findViewById(R.id.verify_resend);

        btnChangeNumber = (Button) root.findViewById(R.id.verify_change_number);
        btnChangeNumber.setOnClickListener(new OnChangeLoginClickListener());


        layoutNickname = (RelativeLayout) root.findViewById(R.id.verify_nickname_layout);
        editNickname = (TextInputEditText) root.findViewById(R.id.verify_edit_nickname);
        // Its click listener is attached in checkNickname, carrying the code that was entered at
        // that moment.
        btnNicknameSubmit = (Button) root.findViewById(R.id.verify_submit);

        return root;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a parent listener no number is known, so the code limit, message and countdown
        // are all left unset.
        if (mAuthViewListener != null) {
            number = mAuthViewListener.getSavedNumber();
            // Mobile numbers get 5-digit codes, landlines 7-digit codes
            if (number.startsWith("09")) {
                // These limits must equal the maxLength used in CodeTextWatcher, because
                // auto-submit fires only when the text length is exactly the limit.
                editCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            } else {
                editCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
            }
            tvMessage.setText(String.format(getString(R.string.holder_verify_code_sent), number));
            // The presenter reads the stored resend expiry time from the app's default
            // preferences.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            mActionListener.checkTimer(preferences);
        }
    }

    /**
     * Submits whatever has been typed, even if it is shorter than the code limit.
     */
    private class OnCodeSendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            checkNickname(editCode.getText().toString());
        }
    }

    /**
     * The code is captured when the nickname form appears, because the code field is hidden from
     * then on.
     */
    private class OnSubmitClickListener implements View.OnClickListener {

        private final String code;

        OnSubmitClickListener(String code) {
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            String nickname = editNickname.getText().toString();
            attemptVerify(code, nickname);
        }
    }

    @Override
    public void setIndicatorProgress(boolean active) {
        Log.d(TAG, "setIndicatorProgress() called with: active = [" + active + "]");
        // Unlike the other callbacks this one is not guarded by isAdded(); it only forwards to the
        // parent, which shows the indicator.
        mAuthViewListener.setIndicatorProgress(active);
    }

    @Override
    public void showMessage(String message) {
        Log.d(TAG, "showResponse() called with: message = [" + message + "]");
        if (isAdded()) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showError(ResponseStatus status) {
        Log.d(TAG, "showResponse() called with: status = [" + status + "]");
        if (isAdded()) {
            // ResponseStatus turns itself into localized text using the context.
            showMessage(status.getErrorMessage(getContext()));
        }
    }

    @Override
    public void checkVerifyResponse(LoginResponse loginResponse) {
        Log.d(TAG, "checkVerifyResponse() called with: loginResponse = [" + loginResponse + "]");
        if (isAdded()) {

            // A missing body with a RECEIVED status is reported as BAD_RESPONSE.
            if (loginResponse == null) {
                showError(ResponseStatus.BAD_RESPONSE);
            } else {
                // The server message is shown whether or not verification succeeded.
                showMessage(loginResponse.getMessage());
                // An error code of 0 means success, after which the parent stores the credentials
                // for this number.
                if (loginResponse.getErrorCode() == 0) {
                    mAuthViewListener.attemptSaveCredential(loginResponse, number, "");
                }
            }
        }
    }

    @Override
    public void showResendActions() {
        if (isAdded()) {
            // Replaces the countdown label with the plain text and makes the button active.
            btnResend.setText(getString(R.string.btn_resend));
            btnResend.setOnClickListener(new OnResendClickListener());
        }
    }


    @Override
    public void showTimer(String remainingTime) {
        if (isAdded()) {
            // The label is followed by the remaining time from the presenter, for example "1:05".
            btnResend.setText(getString(R.string.btn_resend) + " " + remainingTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer calls showTimer or showResendActions once the
        // fragment is destroyed.
        mActionListener.cancelTimer();
    }

    /**
     * Resending goes back to the login screen of the matching type so a new code can be requested
     * from there.
     */
    private class OnResendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mAuthViewListener != null) {
                if (number.startsWith("09")) {
                    mAuthViewListener.showLogin(AuthContract.ACTION.MOBILE);
                } else {
                    mAuthViewListener.showLogin(AuthContract.ACTION.PHONE);
                }
            }
        }
    }

    private class OnChangeLoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mAuthViewListener != null) {
                // Clears the saved login data with empty strings before offering the choice of
                // login method again.
                mAuthViewListener.attemptSaveLoginData("", "");
                mAuthViewListener.showLoginWay();
            }
        }
    }

    private class CodeTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "onTextChanged() called with: start = [" + start + "], before = [" + before + "], count = [" + count + "]");
            int maxLength;
            // Same prefix rule as the input filter set in onViewCreated.
            if (number.startsWith("09")) {
                maxLength = 5;
            } else {
                maxLength = 7;
            }
            // Example: for "0912…" the fifth typed digit makes the length 5 and submits; because
            // this runs on every change, deleting and retyping the last digit submits again.
            if (s.length() == maxLength) checkNickname(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Routes a code either to the nickname form or, when the parent already has a nickname,
     * directly to the presenter.
     */
    private void checkNickname(String code) {
        Log.d(TAG, "checkNickname() called");
        String nickname = mAuthViewListener.getSavedNickname();
        // The keyboard is closed on both paths.
        AppConstants.closeKeyboard(editCode);
        if (TextUtils.isEmpty(nickname)) {

            layoutCode.setVisibility(View.GONE);
            layoutNickname.setVisibility(View.VISIBLE);
            tvMessage.setText(R.string.title_verify_nickname);
            btnNicknameSubmit.setOnClickListener(new OnSubmitClickListener(code));

        } else {
            mActionListener.attemptVerify(number, code, nickname);
        }
    }

    /**
     * An empty nickname shows an error on the field and keeps focus there instead of sending a
     * request.
     */
    private void attemptVerify(String code, String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            editNickname.setError(getString(R.string.error_empty_nickname));
            editNickname.requestFocus();
        } else {
            AppConstants.closeKeyboard(editNickname);
            mActionListener.attemptVerify(number, code, nickname);
        }
    }
}
