/*
 * Runs the email and password login and password recovery screen inside the auth dialog. Input is
 * checked locally first, then a JSON body is sent through the Retrofit ApiService while the parent
 * shows its spinner. A successful login goes to the parent's attemptSaveCredential, which saves
 * the user and closes the dialog. Errors and recovery results appear as toasts. Callbacks check
 * isAdded before touching views or the parent, since replies can arrive after the fragment has
 * left.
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
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.AppConstants;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailLoginFragment extends Fragment {
    private static final String TAG = EmailLoginFragment.class.getSimpleName();
    public static final String CLASS_NAME = EmailLoginFragment.class.getName();
    /**
     * Obtained by casting the parent fragment in onCreate. This screen must be added through a
     * ViewListener parent's child fragment manager, as AuthDialog does; otherwise the cast throws.
     */
    private AuthContract.ViewListener mAuthViewListener;
    
    //views
    private EditText editPassword;
    private EditText editEmail;
    
    private Button btnSubmit;
    private Button btnCancel;
    private Button btnRecovery;
    private Button btnRegister;
    private ApiService apiService;
    /**
     * Captured from the inputs on each attempt and read later by the request builders and
     * saveCredentials. The email reported on success is therefore the one from the latest attempt.
     */
    private String email;
    private String password;

    public static EmailLoginFragment newInstance() {
        Bundle args = new Bundle();
        EmailLoginFragment fragment = new EmailLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ServiceGenerator.createService(ApiService.class, null);
        mAuthViewListener = (AuthContract.ViewListener) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_email, container, false);
        editEmail = root.findViewById(R.id.login_email_input);
        editPassword = root.findViewById(R.id.login_password_input);
        
        btnSubmit = root.findViewById(R.id.login_email_submit);
        btnSubmit.setOnClickListener(new OnSubmitClickListener());
        btnCancel = root.findViewById(R.id.login_email_cancel);
        btnCancel.setOnClickListener(new OnCancelClickListener());
        btnRecovery = root.findViewById(R.id.login_email_recover_pass);
        btnRecovery.setOnClickListener(new OnRecoveryClickListener());
        btnRegister = root.findViewById(R.id.login_email_register_btn);
        btnRegister.setOnClickListener(new OnRegisterClickListener());
        return root;
    }

    private class OnRegisterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog answers EMAIL_REGISTER by replacing this screen with registration.
            mAuthViewListener.setAction(AuthContract.ACTION.EMAIL_REGISTER);
        }
    }

    private class OnCancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Returns to the login-way choice, which also stores STEP_LOGIN.
            mAuthViewListener.showLoginWay();
        }
    }

    private class OnRecoveryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            attemptRecovery();
        }
    }

    private class OnSubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            attemptLogin();
        }
    }

    /**
     * Checks run in order: empty email, malformed email (e.g. "user.host" with no @), then empty
     * password. Only the first failing field gets an error and focus, and no request is sent.
     */
    private void attemptLogin() {
        email = editEmail.getText().toString();
        password = editPassword.getText().toString();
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
            } else {
                editPassword.setError(null);
                AppConstants.closeKeyboard(getActivity());
                // The spinner is turned on before enqueueing; both callback methods turn it off
                // again, whatever the outcome.
                mAuthViewListener.setIndicatorProgress(true);
                apiService.loginWithEmail(7, UserRepository.getDeviceId(), getRequestBody())
                        .enqueue(new LoginResponseCallback());
            }
        }
    }

    /**
     * Builds the body from the email and password fields, so attemptLogin must capture them first;
     * the device fields come from UserRepository and AppConstants.
     */
    public JsonObject getRequestBody() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("gcm", UserRepository.getGcmId());
        jsonObject.addProperty("device_model", AppConstants.getDeviceModel());
        jsonObject.addProperty("device_os", AppConstants.getDeviceOs());
        Log.d(TAG, "getRequestBody: email = [" + email + "]");
        return jsonObject;
    }

    private class LoginResponseCallback implements Callback<LoginResponse> {
        @Override
        public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
            // The reply may arrive after the screen or dialog is gone; without this check
            // getContext() could be null.
            if (isAdded()) {
                mAuthViewListener.setIndicatorProgress(false);
                Log.d(TAG, "onResponse: " + response.body());
                // Any 2xx status counts as success, and the body is passed on unchecked.
                if (response.isSuccessful()) {
                    saveCredentials(response.body());
                } else {
                    // The error body is parsed as a LoginResponse to show the server's own
                    // message. Any read or parse failure is caught and falls back to the generic
                    // login-failed text.
                    LoginResponse errorResponse = null;
                    try {
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            errorResponse = new Gson().fromJson(errorBody.string(), LoginResponse.class);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    if (errorResponse != null)
                        Toast.makeText(getContext(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getContext(), R.string.error_login_failed, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
            if (isAdded()) {
                mAuthViewListener.setIndicatorProgress(false);
                t.printStackTrace();
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void saveCredentials(LoginResponse loginResponse) {
        // The mobile comes from the server response, while the email is the one the user typed.
        mAuthViewListener.attemptSaveCredential(loginResponse, loginResponse.getMobile(),email);
    }

    /**
     * Recovery needs only a valid email and applies the same checks as login, without the password
     * step.
     */
    private void attemptRecovery() {
        email = editEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            editEmail.setError(getString(R.string.error_enter_email));
            editEmail.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editEmail.setError(getString(R.string.error_wrong_email));
            editEmail.requestFocus();
        } else {
            editEmail.setError(null);
            AppConstants.closeKeyboard(getActivity());
            mAuthViewListener.setIndicatorProgress(true);
            apiService.recoverPassword(7, getRecoveryRequestBody()).enqueue(new RecoveryResponseCallback());
        }
    }

    private JsonObject getRecoveryRequestBody() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        return jsonObject;
    }

    private class RecoveryResponseCallback implements Callback<ResponseBody> {
        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            if (isAdded()) {
                mAuthViewListener.setIndicatorProgress(false);
                String message;
                // The "message" field is read from either the error or the success body. A missing
                // body makes fromJson return null and a missing field makes get return null; both
                // throw here and end in the generic response error.
                try {
                    String json = null;
                    if (!response.isSuccessful()) {
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) json = errorBody.string();
                    } else {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) json = responseBody.string();
                    }
                    Log.d(TAG, "onResponse: " + json);
                    JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
                    message = jsonObject.get("message").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                    message = getString(R.string.error_response);
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            // Network failures only show a connection error; the typed inputs stay as they were
            // for a retry.
            if (isAdded()) {
                mAuthViewListener.setIndicatorProgress(false);
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }
}
