/*
 * Shows a dialog that edits one profile field, chosen by the EditType passed to newInstance, and
 * sends the new value to the server. setupDialog adapts one layout to that type: a gender spinner,
 * year/month/day pickers, an extra password input for email, or relabeled buttons for mobile
 * verification. Submit runs attemptSave, which validates the input and then enqueues either a
 * profile-save or a mobile-validation Retrofit call. Their callbacks hide the progress bar, show
 * the server's message as a toast, and report the result to the fragment registered under
 * ProfileEditFragment.CLASS_NAME. onCreate must read the arguments before setupDialog runs,
 * because setupDialog switches on editType.
 */
package com.tallenex.educationalfilm.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.contract.ProfileContract;
import com.tallenex.educationalfilm.model.DbUser;
import com.tallenex.educationalfilm.model.EditType;
import com.tallenex.educationalfilm.model.Profile;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.AppConstants;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileEditDialog extends DialogFragment {

    private static final String TAG = ProfileEditDialog.class.getSimpleName();

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String KEY_EDIT_TYPE_EXTRA = "key_edit_type_extra";
    private static final String KEY_HINT_EXTRA = "key_hint_extra";
    private static final String KEY_REGEX_EXTRA = "key_regex_extra";

    /**
     * Copied from the arguments in onCreate and left null if the dialog was created without
     * arguments.
     */
    private EditType editType;
    private String hint;
    private String regex;

    /**
     * Built in onCreate with whatever API token UserRepository holds at that moment.
     */
    private ApiService apiService;

    /**
     * Each view field stays null until setupDialog assigns it from the inflated layout.
     */
    private Button btnSubmit;
    private Button btnCancel;
    private EditText editValue;
    private EditText editPassword;
    private Spinner spinnerGender;
    private ProgressBar pb;
    private LinearLayout layoutPicker;
    private NumberPicker pickerYear;
    private NumberPicker pickerMonth;
    private NumberPicker pickerDay;

    /**
     * The hint becomes the input's hint and is also inserted into its error messages. A null or
     * empty regex turns off the pattern check in attemptSave.
     */
    public static ProfileEditDialog newInstance(@NonNull EditType type,
                                                String hint, String regex) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_EDIT_TYPE_EXTRA, type);
        args.putString(KEY_HINT_EXTRA, hint);
        args.putString(KEY_REGEX_EXTRA, regex);
        ProfileEditDialog dialog = new ProfileEditDialog();
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());

        if (getArguments() != null) {
            editType = (EditType) getArguments().getSerializable(KEY_EDIT_TYPE_EXTRA);
            hint = getArguments().getString(KEY_HINT_EXTRA);
            regex = getArguments().getString(KEY_REGEX_EXTRA);
        }

    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // The title feature must be requested before setContentView, because Android rejects
        // requestFeature once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_profile, null);
        dialog.setContentView(contentView);

        editValue = contentView.findViewById(R.id.dialog_edit_input);
        editPassword = contentView.findViewById(R.id.dialog_edit_password_input);
        btnSubmit = contentView.findViewById(R.id.dialog_edit_submit);
        btnCancel = contentView.findViewById(R.id.dialog_edit_cancel);
        spinnerGender = contentView.findViewById(R.id.dialog_edit_spinner);
        pb = contentView.findViewById(R.id.dialog_edit_pb);
        layoutPicker = contentView.findViewById(R.id.dialog_edit_picker_layout);
        pickerYear = contentView.findViewById(R.id.dialog_edit_picker_year);
        pickerMonth = contentView.findViewById(R.id.dialog_edit_picker_month);
        pickerDay = contentView.findViewById(R.id.dialog_edit_picker_day);

        btnCancel.setOnClickListener(new OnCancelClickListener());
        btnSubmit.setOnClickListener(new OnSubmitClickListener());
        editValue.setHint(hint);

        // Any type without a case keeps the default layout: only the text input with Submit and
        // Cancel.
        switch (editType) {
            case gender:
                spinnerGender.setVisibility(View.VISIBLE);
                // INVISIBLE hides the text input but keeps its space in the layout, whereas the
                // date case below removes it with GONE.
                editValue.setVisibility(View.INVISIBLE);
                break;

            case email:
                editPassword.setVisibility(View.VISIBLE);
                break;

            // Only the labels change here; the Cancel listener gives this type its different
            // behavior.
            case mobileVerify:
                btnSubmit.setText(R.string.btn_submit);
                btnCancel.setText(R.string.btn_edit_reset);
                break;

            case date_of_birth:
                layoutPicker.setVisibility(View.VISIBLE);
                editValue.setVisibility(View.GONE);
                initialPickers();
                break;
        }

    }

    /**
     * The pickers use fixed ranges and start at the values set here. attemptSave reads their
     * current values directly, with no further checks.
     */
    private void initialPickers() {
        pickerYear.setMinValue(1330);
        pickerYear.setMaxValue(1390);
        pickerYear.setValue(1370);

        pickerMonth.setMinValue(1);
        pickerMonth.setMaxValue(12);
        pickerMonth.setValue(1);

        pickerDay.setMinValue(1);
        pickerDay.setMaxValue(31);
        pickerDay.setValue(1);
    }

    private class OnSubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            attemptSave();
        }
    }

    private class OnCancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // For mobile verification, Cancel first tells the listener fragment to reset, and does
            // nothing more if no activity or fragment is found.
            if (editType == EditType.mobileVerify) {
                if (getActivity() != null) {
                    ProfileContract.ProfileUpdateListener frag = (ProfileContract.ProfileUpdateListener) getActivity().getSupportFragmentManager()
                            .findFragmentByTag(ProfileEditFragment.CLASS_NAME);
                    if (frag != null) {
                        frag.onMobileVerifyReset();
                    }
                }

            }
            // Every edit type dismisses here, whether or not the reset above ran.
            dismiss();
        }
    }

    /**
     * Gender and date skip text validation entirely. For the other types the order is: empty
     * check, regex check, email password check, then send. Each failed check sets an error on its
     * field, focuses it and returns without a request.
     */
    private void attemptSave() {

        if (editType == EditType.gender) {
            String value;
            // Spinner position 0 maps to "Male" and 1 to "Female". Any other position, such as no
            // selection, returns silently without sending anything.
            if (spinnerGender.getSelectedItemPosition() == 0) {
                value = Profile.Gender.Male.name();
            } else if (spinnerGender.getSelectedItemPosition() == 1) {
                value = Profile.Gender.Female.name();
            } else {
                return;
            }

            callEditApi(value);
            return;
        }

        if (editType == EditType.date_of_birth) {
            // Parts are not zero-padded, so year 1370, month 3, day 7 gives "1370-3-7".
            String value = String.format("%s-%s-%s", pickerYear.getValue(),
                    pickerMonth.getValue(), pickerDay.getValue());

            callEditApi(value);
            return;
        }

        // The text goes through AppConstants.toDecimal before validation, so both checks below see
        // the converted text.
        String value = AppConstants.toDecimal(editValue.getText().toString());

        // Check for a empty value.
        if (TextUtils.isEmpty(value)) {
            editValue.setError(String.format(getString(R.string.holder_edit_value_empty), hint));
            editValue.requestFocus();
            return;
        }

        // String.matches requires the pattern to cover the whole value, not just part of it.
        if (!TextUtils.isEmpty(regex) && !value.matches(regex)) {
            editValue.setError(String.format(getString(R.string.holder_edit_wrong_value), hint));
            editValue.requestFocus();
            return;
        }

        // Clears an error left by an earlier failed attempt once the value passes both checks.
        editValue.setError(null);

        // Changing the email requires a valid password.
        if (editType == EditType.email) {
            String pass = editPassword.getText().toString();
            if (TextUtils.isEmpty(pass)) {
                editPassword.setError(getString(R.string.error_enter_password));
                editPassword.requestFocus();
                return;
            }
            // Only the length is checked: "abc" is rejected and "abcd" passes.
            if (pass.length() < 4) {
                editPassword.setError(getString(R.string.error_password_length));
                editPassword.requestFocus();
                return;
            }
        }

        if (editType == EditType.mobileVerify) {
            callVerifyApi(value);
        } else {
            callEditApi(value);
        }

    }

    private void callEditApi(String value) {

        // showProgressBar disables both buttons, so no second request can start until a callback
        // re-enables them.
        AppConstants.closeKeyboard(editValue);
        showProgressBar(true);

        // The enum constant's name becomes the JSON key, so renaming an EditType constant changes
        // the field the server receives.
        Call<ResponseBody> call = apiService.saveProfile(getRequestBody(editType.name(), value));
        call.enqueue(new SaveProfileCallback());
    }

    private void callVerifyApi(String value) {

        AppConstants.closeKeyboard(editValue);
        showProgressBar(true);

        Call<ResponseBody> call = apiService.validateMobileChange(value);
        call.enqueue(new ValidateMobileCallback());
    }

    /**
     * Handles the profile-save response: it surfaces the error message, or it passes the returned
     * profile to the listener and closes the dialog.
     */
    private class SaveProfileCallback implements Callback<ResponseBody> {

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            // When the fragment is detached it returns before touching views or showing a toast.
            if (getContext() == null || getActivity() == null) return;
            showProgressBar(false);

            if (!response.isSuccessful()) {
                // The error text comes from the "message" field of the error JSON. If the body is
                // missing or any parsing fails, the generic error_response string is shown
                // instead.
                String message = "";
                try {
                    ResponseBody body = response.errorBody();
                    if (body != null) {
                        String json = body.string();
                        JsonObject object = new Gson().fromJson(json, JsonObject.class);
                        message = object.get("message").getAsString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), TextUtils.isEmpty(message) ?
                        getString(R.string.error_response) : message, Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                ResponseBody body = response.body();
                if (body != null) {
                    String json = body.string();
                    Log.d(TAG, "onResponse: result : " + json);
                    JsonObject object = new Gson().fromJson(json, JsonObject.class);
                    // The updated profile is parsed from the "data" member of the response JSON.
                    Profile profile = new Gson().fromJson(object.get("data"), Profile.class);

                    ProfileContract.ProfileUpdateListener frag = (ProfileContract.ProfileUpdateListener) getActivity().getSupportFragmentManager()
                            .findFragmentByTag(ProfileEditFragment.CLASS_NAME);
                    if(frag!=null) {
                        frag.onProfileUpdated(profile, editType);
                    }

                    // The listener is notified before the message is read. An exception anywhere
                    // in this block is only logged, which leaves the dialog open with its buttons
                    // enabled.
                    String message = object.get("message").getAsString();
                    dismiss();
                    Toast.makeText(getContext(), TextUtils.isEmpty(message) ?
                            getString(R.string.message_profile_updated) : message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * On transport failure the buttons come back and the dialog stays open, so the user can
         * submit again.
         */
        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            if (getContext() == null || getActivity() == null) return;
            showProgressBar(false);

            t.printStackTrace();
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the mobile-validation response with the same error handling as SaveProfileCallback,
     * but it calls onMobileVerified and may store a token.
     */
    private class ValidateMobileCallback implements Callback<ResponseBody> {

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            if (getContext() == null || getActivity() == null) return;
            showProgressBar(false);

            if (!response.isSuccessful()) {
                String message = "";
                try {
                    ResponseBody body = response.errorBody();
                    if (body != null) {
                        String json = body.string();
                        JsonObject object = new Gson().fromJson(json, JsonObject.class);
                        message = object.get("message").getAsString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), TextUtils.isEmpty(message) ?
                        getString(R.string.error_response) : message, Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // onMobileVerified fires as soon as the response succeeds, before the body is read
                // and even when the body is null.
                ProfileContract.ProfileUpdateListener frag = (ProfileContract.ProfileUpdateListener) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(ProfileEditFragment.CLASS_NAME);
                if(frag!=null) {
                    frag.onMobileVerified();
                }

                ResponseBody body = response.body();
                if (body != null) {
                    String json = body.string();
                    JsonObject object = new Gson().fromJson(json, JsonObject.class);
                    // The stored DbUser token is overwritten only when "fino_token" is present and
                    // non-empty.
                    String token = object.get("fino_token").getAsString();
                    if (!TextUtils.isEmpty(token)) {
                        DbUser user = UserRepository.getDbUser(true);
                        user.setFinoToken(token);
                        UserRepository.updateDbUser(user);
                    }

                    String message = object.get("message").getAsString();
                    // As in SaveProfileCallback, the dismiss and the success toast happen only if
                    // every earlier step in this block completed without throwing.
                    dismiss();
                    Toast.makeText(getContext(), TextUtils.isEmpty(message) ?
                            getString(R.string.message_profile_updated) : message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            // Re-enables the buttons and keeps the dialog open after a transport failure.
            if (getContext() == null || getActivity() == null) return;
            showProgressBar(false);
            t.printStackTrace();
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a JSON object with one property keyed by the field name. The value goes through
     * AppConstants.toDecimal again here.
     */
    private JsonObject getRequestBody(String key, String value) {

        final JsonObject object = new JsonObject();
        object.addProperty(key, AppConstants.toDecimal(value));

        // An email change also sends the password input, converted the same way, under "password".
        if (editType == EditType.email) {
            object.addProperty("password", AppConstants.toDecimal(editPassword.getText().toString()));
        }
        Log.d(TAG, "getRequestBody: " + key);
        return object;
    }

    /**
     * Both buttons stay disabled while the bar is visible. INVISIBLE hides the bar but keeps its
     * space, so the layout does not shift when it is shown again.
     */
    private void showProgressBar(boolean visible) {
        btnSubmit.setEnabled(!visible);
        btnCancel.setEnabled(!visible);
        pb.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
