/*
 * Runs one login attempt in the way chosen on the previous screen: by mobile number, by telephone
 * number or by Google account. The parent fragment passes in the chosen AuthContract.ACTION as an
 * argument. It also receives progress, navigation and saved-login calls through
 * AuthContract.ViewListener. A number login is checked here and then sent to LoginPresenter, which
 * calls back into checkLoginResponse or showMessage. A Google login first goes through the Google
 * sign-in activity, then to the presenter, which calls back into checkGoogleLoginResponse. A
 * successful number login stores a verification deadline and hands over to the verify step.
 */
package com.tallenex.educationalfilm.auth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.tallenex.educationalfilm.MainApplication;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.model.ResponseStatus;
import com.tallenex.educationalfilm.util.AppConstants;

import java.util.Date;

public class LoginFragment extends Fragment implements LoginContract.ViewListener{

    private static final String TAG = LoginFragment.class.getSimpleName();
    public static final String FRAGMENT_NAME = LoginFragment.class.getName();

    /**
     * Bundle key under which newInstance stores the serialized login action and onCreate reads it
     * back.
     */
    public static final String KEY_EXTRA_LOGIN_ACTION = "key_extra_login_action";

    /**
     * Presenter created in onCreate; it reports back to this fragment through the
     * LoginContract.ViewListener methods below.
     */
    private LoginContract.ActionListener mActionListener;
    /**
     * The parent fragment cast to AuthContract.ViewListener, so this fragment only works when
     * nested in a parent that implements it; otherwise the cast in onCreate throws
     * ClassCastException.
     */
    private AuthContract.ViewListener mAuthViewListener;

    private RelativeLayout layoutNumber;
    private Button btnCancel;
    private Button btnLogin;
    private TextInputEditText editMobile;

    /**
     * Request code passed to startActivityForResult so onActivityResult can tell the Google
     * sign-in result apart from other results.
     */
    public static final int GOOGLE_REQUEST_CODE = 2391;

    /**
     * Login method read from the arguments; it stays null when the fragment has no arguments.
     */
    private AuthContract.ACTION action;

    /**
     * Builds the fragment with the action in its arguments, so the choice is kept when the system
     * recreates the fragment.
     */
    public static LoginFragment newInstance(AuthContract.ACTION action) {

        Bundle args = new Bundle();
        args.putSerializable(KEY_EXTRA_LOGIN_ACTION, action);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionListener = new LoginPresenter(this);
        mAuthViewListener = (AuthContract.ViewListener) getParentFragment();

        if (getArguments()!=null){
            action = (AuthContract.ACTION) getArguments().getSerializable(KEY_EXTRA_LOGIN_ACTION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login,container,false);

        layoutNumber = (RelativeLayout) rootView.findViewById(R.id.login_number_layout);
        editMobile = (TextInputEditText) rootView.findViewById(R.id.login_edit_mobile);

        btnLogin = (Button) rootView.findViewById(R.id.login_submit);
        btnLogin.setOnClickListener(new OnMobileSubmitClickListener());
        btnCancel = (Button) rootView.findViewById(R.id.login_cancel_btn);
        btnCancel.setOnClickListener(new OnCancelClickListener());

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // MOBILE and PHONE differ only in the hint on the same number field. GMAIL starts Google
        // sign-in right away, and any other action leaves the view as inflated.
        switch (action){
            case MOBILE:
                layoutNumber.setVisibility(View.VISIBLE);
                editMobile.setHint(R.string.hint_mobile);
                break;
            case PHONE:
                layoutNumber.setVisibility(View.VISIBLE);
                editMobile.setHint(R.string.hint_telephone);
                break;
            case GMAIL:
                signInWithGoogle();
                break;
            default:
                break;
        }

        String savedNumber = mAuthViewListener.getSavedNumber();
        // Logs in automatically with a number the parent has already saved. This happens only on
        // first creation (no saved state), so recreating the fragment, for example on rotation,
        // does not send the request again. Google mode is skipped because it has no number field.
        if (!TextUtils.isEmpty(savedNumber) && action != AuthContract.ACTION.GMAIL && savedInstanceState == null){
            attemptMobileLogin(savedNumber);
        }

    }

    @Override
    public void setProgressIndicator(boolean active) {
        // Forwards to the parent, which owns the progress display; the null check allows calls
        // while no parent listener is set.
        Log.d(TAG, "setProgressIndicator() called with: active = [" + active + "]");
        if (mAuthViewListener != null){
            mAuthViewListener.setIndicatorProgress(active);
        }
    }

    @Override
    public void showVerify() {
        Log.d(TAG, "showVerify() called");
        // verification timer expires two minutes from now
        long newTime = new Date().getTime() + 120000L;
        // Writes the deadline (now plus 120000 ms) into the default shared preferences under the
        // key declared by VerifyPresenter; apply() saves it asynchronously before the parent
        // switches to the verify step.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        pref.edit().putLong(VerifyPresenter.PREF_VERIFY_TIMER,newTime).apply();

        mAuthViewListener.showVerify();

    }

    @Override
    public void showMessage(String message) {
        Log.d(TAG, "showResponse() called with: message = [" + message + "]");

        // Callbacks can arrive after the fragment is detached, when getContext() may be null, so
        // the toast is shown only while added.
        if (isAdded()){
            Toast.makeText(getContext(),message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(ResponseStatus status) {
        Log.d(TAG, "showResponse() called with: status = [" + status + "]");


        // Turns the status into readable text. In Google mode a failure also sends the user back
        // to the login-way choice, because there is no number form to retry from.
        if (isAdded()){
            String message = status.getErrorMessage(getContext());
            showMessage(message);
            if (action == AuthContract.ACTION.GMAIL){
                mAuthViewListener.showLoginWay();
            }
        }
    }

    @Override
    public void checkLoginResponse(LoginResponse loginResponse,String number) {
        Log.d(TAG, "checkLoginResponse() called with: loginResponse = [" + loginResponse + "]");

        if (isAdded()){

            // A received-but-null body is reported as BAD_RESPONSE through the status overload of
            // showMessage.
            if (loginResponse==null){
                showMessage(ResponseStatus.BAD_RESPONSE);
            } else {
                String message = loginResponse.getMessage();
                // The server message is shown for every response. Only error code 0 counts as
                // success; it saves the number with the returned nickname and moves on to
                // verification, while any other code leaves the user on the form.
                showMessage(message);

                int errorCode = loginResponse.getErrorCode();
                if (errorCode==0){
                    mAuthViewListener.attemptSaveLoginData(number,loginResponse.getNickname());
                    showVerify();
                }
            }
        }
    }

    @Override
    public void checkGoogleLoginResponse(LoginResponse response, String email) {
        Log.d(TAG, "checkGoogleLoginResponse() called with: response = [" + response + "], email = [" + email + "]");
        // No isAdded check is needed here because both showMessage overloads check it before using
        // the context.
        if (response==null){
            showMessage(ResponseStatus.BAD_RESPONSE);
        } else {
            String message = response.getMessage();
            showMessage(message);

            int errorCode = response.getErrorCode();
            // On error code 0 the parent saves the whole response together with the mobile number
            // from the server and the Google email.
            if (errorCode==0){
                mAuthViewListener.attemptSaveCredential(response,response.getMobile(),email);
            }
        }
    }

    private class OnCancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Cancelling returns to the screen where the login method is chosen.
            mAuthViewListener.showLoginWay();
        }
    }

    private class OnMobileSubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            attemptMobileLogin(editMobile.getText().toString());
        }
    }

    /**
     * Checks the number before any request is made. Empty input (for example "") shows the
     * enter-mobile error, and a number not starting with "0" (for example "12345") shows the
     * wrong-number error; both focus the field. A number such as "012345" passes, closes the
     * keyboard and goes to the presenter.
     */
    private void attemptMobileLogin(String number){

        if (TextUtils.isEmpty(number)){
            editMobile.setError(getString(R.string.error_enter_mobile));
            editMobile.requestFocus();
        } else if (!number.startsWith("0")){
            editMobile.setError(getString(R.string.error_mobile_wrong));
            editMobile.requestFocus();
        } else {
            AppConstants.closeKeyboard(editMobile);

            mActionListener.loginWithMobile(number);
        }
    }

    private GoogleApiClient getApiClient() {
        // Uses the GoogleApiClient held by MainApplication; it needs the fragment attached to an
        // activity, since getActivity() is used directly.
        return ((MainApplication) getActivity().getApplication()).getGoogleApiClient();
    }

    private void signInWithGoogle() {

        // The indicator goes on before the sign-in activity starts and stays on until the
        // presenter's callback or handleSignInResult turns it off.
        setProgressIndicator(true);

        Log.d(TAG, "signInWithGoogle() called");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(getApiClient());
        // Calling the fragment's startActivityForResult delivers the result to this fragment's
        // onActivityResult.
        startActivityForResult(signInIntent,GOOGLE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_REQUEST_CODE){
            // Only the Google request code is handled here; all other results are left to the
            // super call.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult() called with: result = [" + result + "]");

        // The result may arrive while the fragment is no longer added; in that case it is ignored.
        if (isAdded()){
            if (result!=null && result.isSuccess()){
                GoogleSignInAccount account = result.getSignInAccount();

                // A successful result without an account is treated like a failure: toast,
                // indicator off, back to the login-way choice.
                if (account == null){
                    Log.d(TAG, "handleSignInResult: google account is null");

                    Toast.makeText(getContext(),R.string.error_google_signin, Toast.LENGTH_LONG).show();
                    setProgressIndicator(false);
                    mAuthViewListener.showLoginWay();
                } else {
                    Log.d(TAG, "handleSignInResult() called with: email = [" + account.getEmail() + "]");
                    // The indicator stays on here; the presenter turns it off when the server
                    // replies.
                    mActionListener.loginWithGoogle(account.getIdToken(),account.getEmail());
                }
            } else {
                Log.d(TAG, "handleSignInResult: result is null or failed");

                Toast.makeText(getContext(),R.string.error_google_signin, Toast.LENGTH_LONG).show();

                setProgressIndicator(false);
                mAuthViewListener.showLoginWay();
            }
        }

    }
}
