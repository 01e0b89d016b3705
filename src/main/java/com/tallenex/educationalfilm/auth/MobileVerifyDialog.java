/*
 * Dialog that takes a phone number, asks the server to send a verification code to it, and then
 * submits the code the user types, either to log in or to confirm a changed mobile number. The
 * mode is fixed in onCreate: login when the stored user already has a mobile, edit otherwise. Step
 * 1 calls attemptLogin or saveProfile, and step 2 calls verifyLogin or validateMobileChange.
 * Between the steps, saveStep1 writes a need-verify flag and the pending number to the default
 * SharedPreferences, so a reopened dialog resumes at code entry. readyForStep1 and readyForStep2
 * swap the submit button's listener, and every network callback touches the UI only while the
 * fragment is still added.
 */
package com.tallenex.educationalfilm.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.model.DbUser;
import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.AppConstants;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileVerifyDialog extends DialogFragment {

    public static final String FRAGMENT_NAME = MobileVerifyDialog.class.getName();
    /**
     * Values for the hint action argument. readyForStep1 switches on them to pick the title and
     * input hint, and only the mobile value lets onViewCreated request a code without waiting for
     * input.
     */
    public static final String HINT_ACTION_MOBILE = "mobile";
    public static final String HINT_ACTION_LAND_LINE = "landline";
    public static final String KEY_EXTRA_HINT_ACTION = "key_extra_hint_action";
    /**
     * Preference keys that outlive a single dialog instance. The flag turns true once a code has
     * been requested, and the second key holds the number the code was sent to. saveStep1 always
     * writes both together.
     */
    public static final String PREF_NEED_MOBILE_VERIFY = "pref_need_mobile_verify";
    public static final String PREF_MOBILE_FOR_VERIFICATION = "pref_mobile_for_verification";
    private static final String TAG = MobileVerifyDialog.class.getSimpleName();
    private Button btnSubmit;
    private Button btnCancel;
    private EditText mEditText;
    private TextView tvTitle;
    private ProgressBar mProgressBar;
    private RelativeLayout layoutMain;
    /**
     * Set only by newInstance and not stored in the arguments, so an instance the framework
     * recreates through the no-argument constructor has it null; saveCredential checks for that.
     */
    private UpdateDbUserListener updateDbUserListener;
    /**
     * The number currently being verified. onCreate loads it from the stored user, onViewCreated
     * may replace it with the saved pending number, and attemptStep1 overwrites it. getVerifyBody,
     * readyForStep2, saveCredential(String) and VerifyResponseCallback read it later.
     */
    private String mobile;
    /**
     * Defaults to empty, so with no arguments the equalsIgnoreCase check in onViewCreated is false
     * and neither case in readyForStep1 matches.
     */
    private String titleAction = "";
    private ActionMode mode;
    private SharedPreferences preferences;
    private ApiService apiService;

    /**
     * Only titleAction goes into the arguments Bundle; the listener is kept in a plain field.
     */
    public static MobileVerifyDialog newInstance(UpdateDbUserListener listener, String titleAction) {

        Bundle args = new Bundle();
        args.putString(KEY_EXTRA_HINT_ACTION, titleAction);

        MobileVerifyDialog fragment = new MobileVerifyDialog();
        fragment.updateDbUserListener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleAction = getArguments().getString(KEY_EXTRA_HINT_ACTION);
        }
        // A missing stored user gives an empty mobile, which selects edit mode on the next line.
        mobile = UserRepository.getDbUser(false) != null ? UserRepository.getDbUser(false).getMobile() : "";

        if (TextUtils.isEmpty(mobile)) mode = ActionMode.edit;
        else mode = ActionMode.login;

        // The client carries the stored API token, so both the login and the profile-change
        // requests go out with it.
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar has to be removed before the dialog's content is set, so this happens here
        // before the layout is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_verify_mobile, container, false);

        layoutMain = (RelativeLayout) root.findViewById(R.id.dialog_verify_layout);
        mProgressBar = (ProgressBar) root.findViewById(R.id.dialog_verify_progress);
        tvTitle = (TextView) root.findViewById(R.id.dialog_verify_title);
        mEditText = (EditText) root.findViewById(R.id.dialog_verify_edit_text);
        btnSubmit = (Button) root.findViewById(R.id.dialog_verify_submit_btn);
        btnCancel = (Button) root.findViewById(R.id.dialog_verify_cancel_btn);

        // Only cancel is wired here. The submit listener depends on the step and is assigned by
        // readyForStep1 or readyForStep2.
        btnCancel.setOnClickListener(new OnCancelClickListener());

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Three entry paths. A verification left pending by an earlier instance resumes at step 2
        // with the saved number. A login-mode user opening the mobile action sends a code request
        // for the stored number at once. Anything else shows the empty step 1 form.
        boolean needVerify = preferences.getBoolean(PREF_NEED_MOBILE_VERIFY, false);
        if (needVerify) {
            mobile = preferences.getString(PREF_MOBILE_FOR_VERIFICATION, "");
            readyForStep2();
        } else {
            if (mode == ActionMode.login && titleAction.equalsIgnoreCase(HINT_ACTION_MOBILE)) {
                attemptStep1(mobile);
            } else {
                readyForStep1();
            }
        }
    }

    /**
     * The progress bar and the form swap visibility. INVISIBLE, not GONE, keeps the form's space
     * in the layout. The isAdded guard matters because network callbacks call this method.
     */
    private void setProgressIndicator(boolean active) {
        if (isAdded()) {
            mProgressBar.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
            layoutMain.setVisibility(active ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * A titleAction other than the two constants matches no case, so the title and hint keep
     * whatever the layout defines, while the button is still set up for step 1.
     */
    private void readyForStep1() {
        switch (titleAction) {
            case HINT_ACTION_MOBILE:
                tvTitle.setText(R.string.message_fino_enter_mobile);
                mEditText.setHint(R.string.hint_mobile);
                break;
            case HINT_ACTION_LAND_LINE:
                tvTitle.setText(R.string.message_fino_enter_land_line);
                mEditText.setHint(R.string.hint_telephone);
                break;
        }
        btnSubmit.setText(R.string.btn_get_verification_code);
        btnSubmit.setOnClickListener(new OnStep1ClickListener());
    }

    /**
     * The title is formatted with the number the code went to. The input is cleared so the phone
     * number typed in step 1 is not sent back as the code.
     */
    private void readyForStep2() {
        tvTitle.setText(String.format(getString(R.string.holder_verify_code_sent), mobile));
        mEditText.setHint(R.string.hint_verification_code);
        mEditText.setText("");
        btnSubmit.setText(R.string.btn_send_code);
        btnSubmit.setOnClickListener(new OnStep2ClickListener());
    }

    /**
     * Validation stops at the first failure: an empty number gets one error, and a number not
     * starting with "0" gets another. For example, "0123" passes and "123" is rejected. The field
     * mobile is assigned before the checks, so it holds even a rejected value.
     */
    private void attemptStep1(String number) {
        mobile = number;
        if (TextUtils.isEmpty(mobile)) {
            mEditText.setError(getString(R.string.error_enter_mobile));
            mEditText.requestFocus();
        } else if (!mobile.startsWith("0")) {
            mEditText.setError(getString(R.string.error_wrong_number));
            mEditText.requestFocus();
        } else {
            mEditText.setError(null);
            setProgressIndicator(true);

            // In login mode the number goes through AppConstants.toDecimal inside getLoginBody. In
            // edit mode getRequestBody("mobile", mobile) sends {"mobile": toDecimal(mobile)}. In
            // both cases the field mobile keeps the unconverted text.
            if (mode == ActionMode.login) {
                apiService.attemptLogin(7, getLoginBody(mobile))
                        .enqueue(new LoginResponseCallback());
            } else {
                apiService.saveProfile(getRequestBody(HINT_ACTION_MOBILE, mobile))
                        .enqueue(new Step1Callback());
            }

        }
    }

    /**
     * The only check on the code is that it is non-empty; the server decides whether it is valid.
     */
    private void attemptStep2() {
        String code = mEditText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            mEditText.setError(getString(R.string.error_enter_verification_code));
            mEditText.requestFocus();
        } else {
            mEditText.setError(null);
            setProgressIndicator(true);

            if (mode == ActionMode.login) {
                apiService.verifyLogin(7, getVerifyBody(code))
                        .enqueue(new VerifyResponseCallback());
            } else {
                // Only the code is sent for a mobile change; no number or device id goes with it.
                apiService.validateMobileChange(code)
                        .enqueue(new VerifyChangeCallback());
            }
        }
    }

    /**
     * The mobile is sent as stored in the field, without the toDecimal conversion that
     * getLoginBody applies.
     */
    public JsonObject getVerifyBody(String code) {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("device_id", UserRepository.getDeviceId());
        body.addProperty("verification_code", code);

        Log.d(TAG, "getVerifyBody: mobile = [" + mobile + "]");

        return body;
    }

    /**
     * The parameter shadows the field. toDecimal is applied to the value passed in, and device and
     * push identifiers come from UserRepository and AppConstants.
     */
    public JsonObject getLoginBody(String mobile) {
        JsonObject loginBody = new JsonObject();
        loginBody.addProperty("mobile", AppConstants.toDecimal(mobile));
        loginBody.addProperty("device_id", UserRepository.getDeviceId());
        loginBody.addProperty("gcm", UserRepository.getGcmId());
        loginBody.addProperty("device_model", AppConstants.getDeviceModel());
        loginBody.addProperty("device_os", AppConstants.getDeviceOs());

        Log.d(TAG, "getLoginBody: " + loginBody.toString());

        return loginBody;
    }

    /**
     * Builds a body with a single property, e.g. ("mobile", "0123") gives {"mobile":
     * toDecimal("0123")}.
     */
    private JsonObject getRequestBody(String name, String value) {
        JsonObject body = new JsonObject();
        body.addProperty(name, AppConstants.toDecimal(value));

        Log.d(TAG, "getRequestBody: " + body.toString());

        return body;
    }

    /**
     * Order of finishing steps: persist the user, show the success toast, tell the listener with
     * needRecreate true, clear the pending-verification preferences, and then dismiss. Clearing
     * the preferences keeps the next dialog from resuming at step 2.
     */
    private void saveCredential(DbUser user) {
        Log.d(TAG, "saveCredential() called with: user = [" + user + "]");
        UserRepository.updateDbUser(user);
        Toast.makeText(getContext(), R.string.message_login_successful, Toast.LENGTH_LONG).show();
        if (updateDbUserListener != null) {
            updateDbUserListener.onDbUserUpdated(true);
        }
        saveStep1(false);
        dismiss();
    }

    /**
     * Edit-mode success path: takes the stored user, sets the new fino token and the just-verified
     * mobile on it, and delegates to the DbUser overload.
     */
    private void saveCredential(String finoToken) {
        Log.d(TAG, "saveCredential() called with a fino token");
        DbUser dbUser = UserRepository.getDbUser(false);
        dbUser.setFinoToken(finoToken);
        dbUser.setMobile(mobile);
        saveCredential(dbUser);
    }

    /**
     * When needVerify is false the number is stored as an empty string, so a stale number is not
     * kept. apply() writes to disk asynchronously.
     */
    private void saveStep1(boolean needVerify) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_NEED_MOBILE_VERIFY, needVerify);
        editor.putString(PREF_MOBILE_FOR_VERIFICATION, (needVerify ? mobile : ""));
        editor.apply();
    }

    private enum ActionMode {
        login, edit
    }

    /**
     * Every call from this dialog passes true.
     */
    public interface UpdateDbUserListener {
        void onDbUserUpdated(boolean needRecreate);
    }

    /**
     * Cancelling also clears the pending flag, so the next dialog starts at step 1 instead of
     * resuming code entry.
     */
    private class OnCancelClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(android.view.View v) {
            saveStep1(false);
            dismiss();
        }
    }

    /**
     * Handles the edit-mode saveProfile reply. On success it shows the server's message, or a
     * default profile-updated text, then marks verification pending and switches to step 2. An
     * exception while reading or parsing the body skips both of those, leaving the dialog at step
     * 1.
     */
    private class Step1Callback implements Callback<ResponseBody> {

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            if (isAdded()) {
                setProgressIndicator(false);
                if (response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            String result = responseBody.string();
                            Log.d(TAG, "onResponse: result : " + result);

                            JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                            // The message is used only when it is a JSON primitive; a missing or
                            // non-primitive field gives an empty string and the default text.
                            String message = jsonObject.get("message") instanceof JsonPrimitive ? jsonObject.get("message").getAsString() : "";

                            Toast.makeText(getContext(), TextUtils.isEmpty(message) ? getString(R.string.message_profile_updated) : message, Toast.LENGTH_LONG).show();
                        }

                        saveStep1(true);
                        readyForStep2();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The error message is read from the error body's "message" field. Any
                    // exception while doing so leaves it empty, and the generic error string is
                    // shown instead.
                    String message = "";
                    try {
                        ResponseBody responseBody = response.errorBody();
                        if (responseBody != null) {
                            String result = responseBody.string();

                            JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                            message = jsonObject.get("message").getAsString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), TextUtils.isEmpty(message) ? getString(R.string.error_response) : message, Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            Log.wtf(TAG, "onFailure: ", t);
            if (isAdded()) {
                setProgressIndicator(false);
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class OnStep2ClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(android.view.View v) {
            attemptStep2();
        }
    }

    private class OnStep1ClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(android.view.View v) {
            // The current input is taken as the number; attemptStep1 validates it.
            attemptStep1(mEditText.getText().toString());
        }
    }

    /**
     * Handles the login-mode code request. The server's message is always shown, and a non-zero
     * error code stops here even on an HTTP success. A null body still advances to step 2.
     */
    private class LoginResponseCallback implements Callback<LoginResponse> {

        @Override
        public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            if (isAdded()) {
                setProgressIndicator(false);
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse != null) {
                        Toast.makeText(getContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        if (loginResponse.getErrorCode() != 0) return;
                    }
                    saveStep1(true);
                    readyForStep2();

                } else {
                    // The default is set first, so a read or parse failure still shows the generic
                    // error.
                    String message = getString(R.string.error_response);
                    try {
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            String result = errorBody.string();
                            Log.d(TAG, "onResponse: errorBody : " + result);

                            JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                            message = jsonObject.get("message").getAsString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }

            }
        }

        @Override
        public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
            Log.wtf(TAG, "onFailure: ", t);
            if (isAdded()) {
                setProgressIndicator(false);
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * On success, the stored user gets the verified mobile and, when a body is present, its user
     * id, nickname, token and fino token before saveCredential persists it and closes the dialog.
     * A null body saves with only the mobile changed.
     */
    private class VerifyResponseCallback implements Callback<LoginResponse> {

        @Override
        public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            if (isAdded()) {
                setProgressIndicator(false);
                if (response.isSuccessful()) {
                    DbUser dbUser = UserRepository.getDbUser(false);
                    dbUser.setMobile(mobile);
                    LoginResponse login = response.body();
                    if (login != null) {
                        dbUser.setUserId(login.getUserId());
                        dbUser.setNickname(login.getNickname());
                        dbUser.setToken(login.getToken());
                        dbUser.setFinoToken(login.getFinoToken());
                    }
                    saveCredential(dbUser);
                } else {
                    // Same fallback as the other error paths: an empty or unreadable message shows
                    // the generic error string.
                    String message = "";
                    try {
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            String result = errorBody.string();
                            JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                            message = jsonObject.get("message").getAsString();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), TextUtils.isEmpty(message) ? getString(R.string.error_response) : message, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
            Log.wtf(TAG, "onFailure: ", t);
            if (isAdded()) {
                setProgressIndicator(false);
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The success body must carry "message" and "fino_token". saveCredential runs first, which
     * shows its own toast and dismisses, and then the server's message is shown. If reading either
     * field throws, nothing is saved and the dialog stays open.
     */
    private class VerifyChangeCallback implements Callback<ResponseBody> {

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            if (isAdded()) {
                setProgressIndicator(false);
                if (response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            String result = responseBody.string();

                            JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                            String message = jsonObject.get("message").getAsString();
                            String finoToken = jsonObject.get("fino_token").getAsString();

                            saveCredential(finoToken);
                            Toast.makeText(getContext(), TextUtils.isEmpty(message) ? getString(R.string.message_profile_updated) : message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String message = "";
                    try {
                        ResponseBody responseBody = response.errorBody();
                        if (responseBody != null) {
                            String result = responseBody.string();

                            JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                            message = jsonObject.get("message").getAsString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), TextUtils.isEmpty(message) ? getString(R.string.error_response) : message, Toast.LENGTH_SHORT).show();
                }
            }

        }

        /**
         * Only the form is restored; the throwable is printed to the stack trace.
         */
        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            t.printStackTrace();
            if (isAdded()) {
                setProgressIndicator(false);
            }
        }
    }

}
