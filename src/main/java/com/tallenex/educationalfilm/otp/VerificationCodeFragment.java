/*
 * Takes the pin code the user received and posts it to the login endpoint, along with the phone
 * number, the mode, the sku and the device id. On success it writes the returned user id, tokens
 * and nickname into the stored DbUser and hands control back to the host. newInstance packs the
 * mode with Parceler, hasPackage under the Boolean class name key and the number under
 * PHONE_NUMBER, and onCreate unpacks them. The submit button stays disabled while a request is
 * pending and is re-enabled only on an error status or a failure. After login, BAZAAR mode without
 * a package goes on to the purchase step; every other case goes to the main page.
 */
package com.tallenex.educationalfilm.otp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.model.DbUser;
import com.tallenex.educationalfilm.model.LoginMode;
import com.tallenex.educationalfilm.repository.UserRepository;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationCodeFragment extends Fragment {


    public static final String FRAGMENT_NAME = VerificationCodeFragment.class.getName();
    private static final String TAG = VerificationCodeFragment.class.getSimpleName();
    /**
     * Bundle key for the phone number; newInstance and onCreate must both use it.
     */
    private static final String PHONE_NUMBER = "PHONE_NUMBER";
    private ApiService mApiService;
    private View root;
    private Button mSubmitButton;
    private EditText mVerificationCodeEditText;
    private OnSignUpCallback mCallback;
    private TextView mHeaderTextView;
    private String mPhoneNumber;
    private LoginMode mLoginMode;
    /**
     * Stays false when the argument is missing.
     */
    private boolean mHasPackage;
    private ProgressBar mProgressBar;

    public static VerificationCodeFragment newInstance(LoginMode loginMode, String phoneNumber, boolean hasPackage) {

        Bundle args = new Bundle();
        VerificationCodeFragment fragment = new VerificationCodeFragment();
        args.putParcelable(LoginMode.class.getName(), Parcels.wrap(loginMode));
        // The Boolean class name serves only as the bundle key for hasPackage.
        args.putBoolean(Boolean.class.getName(), hasPackage);
        args.putString(PHONE_NUMBER, phoneNumber);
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
        // The API token is read once, when the fragment is created.
        mApiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());

        // Each argument is read on its own; a missing key leaves its field null or false.
        if (getArguments() != null && getArguments().containsKey(PHONE_NUMBER)) {
            mPhoneNumber = getArguments().getString(PHONE_NUMBER);
        }
        if (getArguments() != null && getArguments().containsKey(LoginMode.class.getName())) {
            mLoginMode = Parcels.unwrap(getArguments().getParcelable(LoginMode.class.getName()));
            Log.i(TAG, "Verification Code : login mode >> " + mLoginMode);
        }
        if (getArguments() != null && getArguments().containsKey(Boolean.class.getName())) {
            mHasPackage = getArguments().getBoolean(Boolean.class.getName());
            Log.i(TAG, "Verification Code : has package >>" + mHasPackage);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_verification_code, container, false);
        mSubmitButton = root.findViewById(R.id.verification_code_submit_button);
        mSubmitButton.setOnClickListener(new OnSubmitButtonClickListener());

        mVerificationCodeEditText = root.findViewById(R.id.verification_code_edit_text);
        mHeaderTextView = root.findViewById(R.id.verification_code_header_text_view);
        // The header text comes from the host through the callback.
        mHeaderTextView.setText(mCallback.getVerifyHeaderText());

        mProgressBar = root.findViewById(R.id.verification_code_progress_bar);
        return root;
    }

    /**
     * Relies on mProgressBar, which exists only after onCreateView has run.
     */
    public void showProgressBar(boolean visibility) {
        mProgressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private class OnSubmitButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mCallback.hideSoftKeyboard();
            showProgressBar(true);
            // Blocks repeated submits while the request is pending. A successful login leaves the
            // button disabled while the host moves on.
            mSubmitButton.setEnabled(false);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("sku", mCallback.getSku());
            jsonObject.addProperty("phone", mPhoneNumber);
            jsonObject.addProperty("payment_type", String.valueOf(mLoginMode));
            jsonObject.addProperty("device_id", UserRepository.getDeviceId());
            // String.valueOf on the Editable gives its current text; there is no local check, so
            // an empty code is sent as is.
            jsonObject.addProperty("pin_code", String.valueOf(mVerificationCodeEditText.getText()));
            Log.i(TAG, "when verification code is sent");
            mApiService.login(jsonObject).enqueue(new GetLoginResponseCallback());
        }
    }

    private class GetLoginResponseCallback implements Callback<JsonObject> {
        @Override
        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
            Log.d(TAG, "GetLoginResponseCallback onResponse() called with: call = [" + call + "], response = [" + response.raw() + "]");
            showProgressBar(false);
            if (response.isSuccessful()) {
                Log.i(TAG, "GetLoginResponseCallback onResponseBody received");
                final JsonObject jsonObject = response.body();
                if (jsonObject != null) {
                    // The body is expected to hold message, user_id, token, fino_token and
                    // nickname.
                    final String message = jsonObject.get("message").getAsString();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                    // The stored user is fetched, filled from the response with the local phone
                    // number added, then saved through updateDbUser.
                    final DbUser dbUser = UserRepository.getDbUser(true);
                    dbUser.setUserId(jsonObject.get("user_id").getAsInt());
                    dbUser.setMobile(mPhoneNumber);
                    dbUser.setToken(jsonObject.get("token").getAsString());
                    dbUser.setFinoToken(jsonObject.get("fino_token").getAsString());
                    dbUser.setNickname(jsonObject.get("nickname").getAsString());
                    UserRepository.updateDbUser(dbUser);
                    // Example: BAZAAR mode with mHasPackage false calls purchaseViaBazaar. BAZAAR
                    // with true, or any other mode, calls gotoMainPage.
                    if(LoginMode.BAZAAR.equals(mLoginMode) && !mHasPackage)
                        mCallback.purchaseViaBazaar();
                    else {
                        mCallback.gotoMainPage();
                    }

                }
            } else {
                Log.e(TAG, "GetLoginResponseCallback onResponseErrorBody: " + response.errorBody());
                // An error status re-enables the button so the user can correct the code and
                // submit again.
                mSubmitButton.setEnabled(true);
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.error_login_failed, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
            // A transport failure resets the screen the same way as an error status, but shows the
            // connection error message instead.
            t.printStackTrace();
            showProgressBar(false);
            mSubmitButton.setEnabled(true);
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }
}
