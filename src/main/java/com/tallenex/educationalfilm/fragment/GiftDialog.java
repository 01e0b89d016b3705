/*
 * Shows a dialog where the user types a gift code and redeems it on the server. Pressing submit
 * runs attemptRedeem, which rejects an empty code, hides the keyboard, shows the progress spinner
 * and sends the redeem call asynchronously. RedeemCallback reads the JSON reply, restores the
 * input views and shows its message; a successful redeem refreshes the profile screen if one is
 * open, closes the dialog and records an Adjust event. Each callback path checks isAdded before
 * touching views, because the reply can arrive after the dialog is gone.
 */
package com.tallenex.educationalfilm.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.AppConstants;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftDialog extends DialogFragment {
    public static final String FRAGMENT_NAME = GiftDialog.class.getName();

    private static final String TAG = GiftDialog.class.getSimpleName();

    private EditText editCode;
    private Button btnSubmit;
    private CardView cardSubmit;
    private ProgressBar mProgressBar;

    /**
     * Built in onCreate with the current API token, before any submit can happen.
     */
    private ApiService apiService;

    public static GiftDialog newInstance() {
        Bundle args = new Bundle();
        GiftDialog fragment = new GiftDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_gift, null);

        dialog.setContentView(view);

        mProgressBar = (ProgressBar) view.findViewById(R.id.gift_progress);
        // Tints the spinner white.
        mProgressBar.getIndeterminateDrawable()
                .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        editCode = (EditText) view.findViewById(R.id.gift_edit_code);
        cardSubmit = (CardView) view.findViewById(R.id.gift_submit_card);

        btnSubmit = (Button) view.findViewById(R.id.gift_submit);
        btnSubmit.setOnClickListener(new OnSubmitClickListener());

    }

    /**
     * Switches between the input state and the loading state. INVISIBLE keeps the hidden views'
     * space, so the layout does not shift when the states swap.
     */
    private void setProgressIndicator(boolean active) {

        if (active) {
            editCode.setVisibility(View.INVISIBLE);
            cardSubmit.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            editCode.setVisibility(View.VISIBLE);
            cardSubmit.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

    }


    private void attemptRedeem() {
        String code = editCode.getText().toString();

        // An empty code stops here with an inline error and no request is sent.
        if (TextUtils.isEmpty(code)) {
            editCode.setError(getString(R.string.error_gift_code_empty));
            editCode.requestFocus();
        } else {
            editCode.setError(null);

            AppConstants.closeKeyboard(editCode);

            setProgressIndicator(true);
            apiService.redeem(code).enqueue(new RedeemCallback());
        }
    }

    /**
     * Handles the redeem reply on the main thread. The spinner is cleared before the reply is
     * read, so the input views come back on every path that reaches that point.
     */
    private class RedeemCallback implements Callback<ResponseBody> {

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (!isAdded()) return;
            setProgressIndicator(false);

            // For an error status, the toast shows the "message" field of the JSON error body,
            // e.g. {"message":"Invalid code"} shows "Invalid code". A missing body, non-JSON text
            // or a missing field leaves errorMessage empty, and the generic error string is shown
            // instead.
            if (!response.isSuccessful()) {

               String errorMessage = "";
                try {
                    String responseStr = response.errorBody().string();

                    Gson gson = new Gson();
                    JsonObject result = gson.fromJson(responseStr,
                            JsonObject.class);
                    errorMessage = result.get("message").getAsString();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                Toast.makeText(getContext(), TextUtils.isEmpty(errorMessage) ?
                        getString(R.string.error_response) : errorMessage, Toast.LENGTH_LONG).show();
                return;
            }


            // Both "message" and "success" must be present; if either is missing or the body is
            // not JSON, the generic error toast is shown. A successful status with success false
            // still shows the message and keeps the dialog open.
            try {
                String responseStr = response.body().string();

                Gson gson = new Gson();
                JsonObject result = gson.fromJson(responseStr,
                        JsonObject.class);
                String message = result.get("message").getAsString();
                boolean success = result.get("success").getAsBoolean();

                showResponse(success, message);

            } catch (Throwable t) {
                t.printStackTrace();
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            t.printStackTrace();
            if (!isAdded()) return;
            setProgressIndicator(false);
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the server message in a toast. Only when success is true does it ask the open profile
     * screen to reload (passing null), dismiss the dialog and track the Adjust event, in that
     * order.
     */
    private void showResponse(boolean success, String message) {

        if (!isAdded()) return;

        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

        if (success) {

            // Found by tag in the activity's fragment manager; null when no profile screen is
            // open, in which case the refresh is skipped.
            ProfileFragment profileFragment = (ProfileFragment) getActivity()
                    .getSupportFragmentManager().findFragmentByTag(ProfileFragment.CLASS_NAME);
            if (profileFragment!=null){
                profileFragment.onProfileChanged(null);
            }
            dismiss();

            AdjustEvent adjustEvent = new AdjustEvent("rstosu");
            Adjust.trackEvent(adjustEvent);
        }
    }

    private class OnSubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            attemptRedeem();
        }
    }
}
