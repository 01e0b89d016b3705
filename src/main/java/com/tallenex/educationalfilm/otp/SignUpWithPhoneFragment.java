/*
 * Asks the user for a phone number and posts it to the loginAndPay endpoint, together with the
 * sku, the login mode and the device details. The host activity must implement OnSignUpCallback,
 * which onAttach enforces. The login mode comes from arguments that newInstance writes and
 * onCreate reads, and onCreateView switches on it, so the fragment must be built through
 * newInstance. The submit button and the keyboard's go or enter key both lead to
 * getVerificationCode, which queues an asynchronous request. GetLoginAndPayCallback then shows the
 * server message and uses the has_package flag and the mode to tell the host which screen comes
 * next.
 */
package com.tallenex.educationalfilm.otp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.model.LoginMode;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.AppConstants;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpWithPhoneFragment extends Fragment {

    public static final String FRAGMENT_NAME = SignUpWithPhoneFragment.class.getName();
    private static final String TAG = SignUpWithPhoneFragment.class.getSimpleName();
    private ProgressBar mProgressBar;
    private ApiService mApiService;
    private View root;
    private Button mSubmitButton;
    private EditText mPhoneNumberEditText;
    /**
     * Host activity, cast in onAttach and set to null again in onDetach; every navigation step and
     * the sku come from it.
     */
    private OnSignUpCallback mCallback;
    private TextView mTitleTextView;
    /**
     * Also sent to the server as payment_type, in its String.valueOf form.
     */
    private LoginMode mLoginMode;
    /**
     * Kept as a field so the response callback can pass the same number the request used on to the
     * next screen.
     */
    private String phoneNumber;
    /**
     * Mode-specific label, used as the input hint and as the format argument of getTitle.
     */
    private String text;


    /**
     * The key is LoginMode's fully qualified class name, and onCreate reads the mode back under
     * that same key.
     */
    public static SignUpWithPhoneFragment newInstance(LoginMode loginMode) {

        Bundle args = new Bundle();
        SignUpWithPhoneFragment fragment = new SignUpWithPhoneFragment();
        args.putParcelable(LoginMode.class.getName(), Parcels.wrap(loginMode));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnSignUpCallback)) {
            throw new ClassCastException(context.toString() + " must implement OnSignUpCallback!");
        }

        mCallback = (OnSignUpCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API token is read from UserRepository once, when the fragment is created, not per
        // request.
        mApiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
        // With no arguments or no mode key, mLoginMode stays null.
        if (getArguments() != null && getArguments().containsKey(LoginMode.class.getName())) {
            mLoginMode = Parcels.unwrap(getArguments().getParcelable(LoginMode.class.getName()));
            Log.i(TAG, "Login Mode: " + mLoginMode);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_sign_up_with_phone, container, false);
        mProgressBar = root.findViewById(R.id.sign_up_with_phone_progress_bar);
        mPhoneNumberEditText = root.findViewById(R.id.sign_up_with_phone_number_edit_text);
        mTitleTextView = root.findViewById(R.id.sign_up_with_phone_title_text_view);
        mSubmitButton = root.findViewById(R.id.sign_up_with_phone_submit_button);
        mPhoneNumberEditText.setOnEditorActionListener(new OnPhoneNumberEditorActionListener());
        mSubmitButton.setOnClickListener(new OnSubmitClickListener());

        // MCI and MTN each get their own label; BAZAAR and any other mode share the generic
        // phone_number label. mLoginMode must be non-null here, because switching on a null enum
        // throws NullPointerException.
        switch (mLoginMode) {
            case MCI:
                text = getString(R.string.mci_mobile_number);
                break;
            case MTN:
                text = getString(R.string.mtn_mobile_number);
                break;
            case BAZAAR:
                text = getString(R.string.phone_number);
                break;
            default:
                text = getString(R.string.phone_number);
                break;
        }
        mPhoneNumberEditText.setHint(text);
        // The second setText replaces this formatted title, so the callback's header text is what
        // the user finally sees.
        mTitleTextView.setText(getTitle(text));
        mTitleTextView.setText(mCallback.getSignUpHeaderWithPhoneText(mLoginMode));
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the references to the inflated view and to the host when the fragment leaves its
        // activity.
        root = null;
        mCallback = null;
    }

    private String getTitle(String text){
        // Inserts text into the please_enter_your_phone_number string as its format argument.
        return getString(R.string.please_enter_your_phone_number, text);
    }
    private void showProgressBar(boolean visibility) {
        mProgressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Only an empty string is rejected: no trimming is done, so a number made of spaces is still
     * sent. The rejected case hides the progress bar, because the click path has already shown it.
     */
    private void getVerificationCode() {
        Log.d(TAG, "getVerificationCode() called");
        phoneNumber = mPhoneNumberEditText.getText().toString();
        if (phoneNumber.isEmpty()) {
            showProgressBar(false);
            Toast.makeText(getContext(), R.string.please_enter_your_number, Toast.LENGTH_LONG).show();

        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("sku", mCallback.getSku());
            jsonObject.addProperty("phone", phoneNumber);
            jsonObject.addProperty("payment_type", String.valueOf(mLoginMode));
            jsonObject.addProperty("device_id", UserRepository.getDeviceId());
            jsonObject.addProperty("device_model", AppConstants.getDeviceModel());
            jsonObject.addProperty("device_os", AppConstants.getDeviceOs());
            jsonObject.addProperty("gcm", UserRepository.getGcmId());
            Log.i(TAG, "getVerificationCode: " + jsonObject);
            // Retrofit runs the call in the background and delivers the result to
            // GetLoginAndPayCallback on the main thread.
            mApiService.loginAndPay(jsonObject).enqueue(new GetLoginAndPayCallback());
        }
    }


    private class OnSubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mCallback.hideSoftKeyboard();
            // The progress bar is shown before validation, so on empty input getVerificationCode
            // has to hide it again.
            showProgressBar(true);
            getVerificationCode();
        }
    }

    private class OnPhoneNumberEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME actions may arrive with a null KeyEvent, so the event is checked before its key
            // code is read. Returning true consumes the action; any other action falls through to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                mCallback.hideSoftKeyboard();
                getVerificationCode();
                return true;
            }
            return false;
        }
    }

    private class GetLoginAndPayCallback implements Callback<JsonObject> {

        @Override
        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
            Log.d(TAG, "loginAndPay onResponse() called with: call = [" + call + "], response = [" + response.raw() + "]");
            showProgressBar(false);
            // Only a 2xx status reaches this branch, and an empty body there does nothing further.
            if (response.isSuccessful()) {
                Log.i(TAG, "loginAndPay onResponseBody: " + response.body());
                final JsonObject body = response.body();
                if (body != null) {
                    // The body is expected to carry a message string and a has_package boolean.
                    final String message = body.get("message").getAsString();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                    final boolean hasPackage = body.get("has_package").getAsBoolean();
                    // Example: in mode MTN with has_package false, the host's purchaseViaCharkhune
                    // is called. In mode MTN with true, or in any other mode, the verification
                    // page opens and receives hasPackage.
                    if (LoginMode.MTN.equals(mLoginMode) && !hasPackage) {
                        mCallback.purchaseViaCharkhune(mLoginMode, phoneNumber);
                    } else {
                        mCallback.showVerificationCodePage(mLoginMode, phoneNumber, hasPackage);
                    }
                }
            } else {
                // A non-2xx status is only logged; the progress bar was already hidden above.
                Log.e(TAG, "loginAndPay onResponseErrorBody: " + response.errorBody());
            }
        }


        @Override
        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
            // A transport failure only prints the stack trace.
            t.printStackTrace();
        }
    }
}
