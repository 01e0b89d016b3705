/*
 * Email sign-up screen nested inside a parent fragment that implements AuthContract.ViewListener.
 * Submit validates the email and password on the device and then sends a createEmailUser request,
 * with the parent showing the progress indicator. On success the parent is switched to the email
 * action, and cancel asks the parent to show the login choices. Error bodies are parsed as
 * LoginResponse only to read their message.
 */
package com.tallenex.educationalfilm.auth;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.model.RegisterResponse;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.AppConstants;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment {

    public static final String CLASS_NAME = RegisterFragment.class.getName();
    private static final String TAG = RegisterFragment.class.getSimpleName();

    private EditText editNickname;
    private EditText editEmail;
    private EditText editPassword;
    private Button btnSubmit;
    private Button btnCancel;

    private ApiService apiService;
    /**
     * Cast from getParentFragment in onCreate, so this fragment must sit inside a parent
     * implementing the interface; any other parent makes the cast throw ClassCastException.
     */
    private AuthContract.ViewListener mAuthViewListener;

    public static RegisterFragment newInstance() {

        Bundle args = new Bundle();

        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client is built with a null token, unlike the verification dialog, which passes the
        // stored API token.
        apiService = ServiceGenerator.createService(ApiService.class, null);
        mAuthViewListener = (AuthContract.ViewListener) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register, container, false);

        editNickname = (EditText) root.findViewById(R.id.register_nickname_input);
        editEmail = (EditText) root.findViewById(R.id.register_email_input);
        editPassword = (EditText) root.findViewById(R.id.register_password_input);
        btnSubmit = (Button) root.findViewById(R.id.register_submit);
        btnCancel = (Button) root.findViewById(R.id.register_cancel);

        btnSubmit.setOnClickListener(new OnSubmitClickListener());
        btnCancel.setOnClickListener(new OnCancelClickListener());

        return root;
    }

    /**
     * Email and password go through AppConstants.toDecimal before being checked, while the
     * nickname is sent as typed and never checked. Checks run in order and stop at the first
     * failure: empty email, invalid email pattern, empty password, password under six characters.
     * For example, "12345" is rejected and "123456" passes. An error on a field is cleared only
     * when that field passes.
     */
    private void attemptRegister() {
        String nickname = editNickname.getText().toString();
        String email = AppConstants.toDecimal(editEmail.getText().toString());
        String password = AppConstants.toDecimal(editPassword.getText().toString());

        if (TextUtils.isEmpty(email)) {
            editEmail.setError(getString(R.string.error_enter_email));
            editEmail.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editEmail.setError(getString(R.string.error_wrong_email));
            editEmail.requestFocus();
        } else {
            editEmail.setError(null);
            if (TextUtils.isEmpty(password)) {
                editPassword.setError(getString(R.string.error_enter_password));
                editPassword.requestFocus();
            } else if (password.length() < 6) {
                editPassword.setError(getString(R.string.error_password_length));
                editPassword.requestFocus();
            } else {
                editPassword.setError(null);
                closeKeyboard();
                mAuthViewListener.setIndicatorProgress(true);
                // The device id travels as a separate argument next to the body, and the request
                // starts only after the keyboard is closed and the parent shows progress.
                apiService.createEmailUser(7, UserRepository.getDeviceId(), getRegisterRequestBody(email, password, nickname))
                        .enqueue(new RegisterResponseCallback());
            }
        }
    }

    private void closeKeyboard() {
        AppConstants.closeKeyboard(getActivity());
    }

    public JsonObject getRegisterRequestBody(String email, String password, String nickname) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("device_model", AppConstants.getDeviceModel());
        body.addProperty("device_os", AppConstants.getDeviceOs());
        body.addProperty("nickname", nickname);
        body.addProperty("gcm", UserRepository.getGcmId());

        // Only the email and nickname are logged; the password stays out of the log line.
        Log.d(TAG, "getRegisterRequestBody: email = [" + email + "], nickname = [" + nickname + "]");

        return body;
    }

    private class OnCancelClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(android.view.View view) {
            mAuthViewListener.showLoginWay();
        }
    }

    private class OnSubmitClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(android.view.View view) {
            attemptRegister();
        }
    }

    /**
     * On success the server's message is shown and the parent is switched to the EMAIL action. A
     * null body leaves the screen unchanged. On an HTTP error the error body's message is shown,
     * and a read or parse exception shows the generic registration error instead.
     */
    private class RegisterResponseCallback implements Callback<RegisterResponse> {

        @Override
        public void onResponse(@NonNull Call<RegisterResponse> call, @NonNull Response<RegisterResponse> response) {
            if (isAdded()) {
                mAuthViewListener.setIndicatorProgress(false);
                Log.d(TAG, "onResponse: " + response.body());
                if (response.isSuccessful()) {
                    RegisterResponse registerResponse = response.body();
                    if (registerResponse != null) {
                        Toast.makeText(getContext(), registerResponse.getMessage(), Toast.LENGTH_LONG).show();
                        mAuthViewListener.setAction(AuthContract.ACTION.EMAIL);
                    }
                } else {
                    try {
                        ResponseBody responseBody = response.errorBody();
                        if (responseBody != null) {
                            LoginResponse errorResponse = new Gson()
                                    .fromJson(responseBody.string(), LoginResponse.class);

                            Toast.makeText(getContext(), errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.error_register_with_email, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        /**
         * Connection failures hide the parent's progress and show the connection error, but only
         * while this fragment is still attached.
         */
        @Override
        public void onFailure(@NonNull Call<RegisterResponse> call, @NonNull Throwable t) {
            Log.wtf(TAG, "onFailure: ", t);
            if (isAdded()) {
                mAuthViewListener.setIndicatorProgress(false);
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

}
