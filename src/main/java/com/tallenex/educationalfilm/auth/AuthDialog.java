/*
 * Hosts the whole login flow as a dialog whose container swaps child fragments for choosing a
 * login way, logging in, verifying and registering. On start it allows commits, sizes the window,
 * and asks the presenter for the stored step, which calls back into showLoginWay or showVerify.
 * Child fragments reach back through ViewListener to switch screens, toggle the progress spinner,
 * and hand over a successful login. That hand-over stores the user, resets the saved step and
 * login data, logs analytics and dismisses the dialog. Screen changes are committed only between
 * onStart and onStop; outside that window they are dropped.
 */
package com.tallenex.educationalfilm.auth;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.message.MessageHandler;
import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.FirebaseEvent;

public class AuthDialog extends DialogFragment implements AuthContract.ViewListener {

    public static final String FRAGMENT_NAME = AuthDialog.class.getName();
    private static final String TAG = AuthDialog.class.getSimpleName();
    private ProgressBar mProgressBar;
    private FrameLayout mContainer;
    private AuthContract.AuthDismissListener mDismissListener;
    /**
     * True only between onStart and onStop. Every show method checks it before committing a child
     * transaction, so a request made while stopped is dropped instead of committed after state is
     * saved.
     */
    private boolean canCommit = false;
    private AuthContract.ActionListener mActionListener;
    /**
     * Set by setAction and read only when logging the login event; it stays null when the user
     * never picks an action, and the event then uses "Not Defined".
     */
    private AuthContract.ACTION action;

    /**
     * Shows the dialog directly under the FRAGMENT_NAME tag instead of returning it. The dismiss
     * listener is kept in a field, not in the empty bundle.
     */
    public static void newInstance(final FragmentManager fm, final AuthContract.AuthDismissListener dismissListener) {
        final Bundle bundle = new Bundle();
        final AuthDialog dialog = new AuthDialog();
        dialog.setDismissListener(dismissListener);
        dialog.setArguments(bundle);
        dialog.show(fm, FRAGMENT_NAME);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the presenter already exists when onStart calls checkLoginStep.
        mActionListener = new AuthPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_auth, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mProgressBar = root.findViewById(R.id.auth_progress);
        mContainer = root.findViewById(R.id.auth_container);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
        UserRepository.checkUserInstance(getContext().getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart() called");
        canCommit = true;
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Width is 90% of the screen, e.g. 1080 px becomes 972 px; height follows the content.
            // The transparent background lets the layout draw its own frame.
            dialog.getWindow().setLayout(dm.widthPixels * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Runs on every start, so returning from the background replaces the current child with
        // the screen for the saved step. The email and generic login screens do not change the
        // step, so they give way to the login-way screen here.
        mActionListener.checkLoginStep(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop() called");
        canCommit = false;
    }

    public void setDismissListener(final AuthContract.AuthDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires for every dismissal, including the one after a successful login.
        if (mDismissListener != null)
            mDismissListener.onAuthDismiss();
    }

    @Override
    public void setIndicatorProgress(boolean active) {
        mProgressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the container's space, so the wrap-content dialog keeps
        // its size while the spinner shows.
        mContainer.setVisibility(active ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showLoginWay() {
        Log.d(TAG, "showLoginWay() called");
        if (!isAdded())
            return;
        // The step is persisted even when canCommit is false, so the next onStart still shows this
        // screen.
        mActionListener.setLoginStep(getContext(), AuthContract.STEP_LOGIN);
        if (canCommit) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.auth_container, LoginWayFragment.newInstance(), LoginWayFragment.FRAGMENT_NAME)
                    .commit();
        }
    }

    @Override
    public void showVerify() {
        if (!isAdded())
            return;
        Log.d(TAG, "showVerify() called");
        // Saving STEP_VERIFY makes a later onStart, or a reopened dialog, land on the verify
        // screen again.
        mActionListener.setLoginStep(getContext(), AuthContract.STEP_VERIFY);
        if (canCommit) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.auth_container, VerifyFragment.newInstance(), VerifyFragment.FRAGMENT_NAME)
                    .commit();
        }
    }

    @Override
    public void showLogin(AuthContract.ACTION action) {
        if (canCommit) {
            // EMAIL opens the email and password form; MOBILE, PHONE and GMAIL all open
            // LoginFragment with the action. EMAIL_REGISTER never reaches here because setAction
            // routes it elsewhere.
            if (action == AuthContract.ACTION.EMAIL) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.auth_container, EmailLoginFragment.newInstance(), EmailLoginFragment.CLASS_NAME)
                        .commit();
            } else {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.auth_container, LoginFragment.newInstance(action), LoginFragment.FRAGMENT_NAME)
                        .commit();
            }
        }
    }

    @Override
    public void attemptSaveLoginData(String number, String nickname) {
        Log.d(TAG, "attemptSaveLoginData() called with: number = [" + number + "], nickname = [" + nickname + "]");
        mActionListener.saveLoginData(getContext(), number, nickname);
    }

    @Override
    public void setLoginStep(int step) {
        Log.d(TAG, "setLoginStep() called with: step = [" + step + "]");
        mActionListener.setLoginStep(getContext(), step);
    }

    @Override
    public String getSavedNumber() {
        // Returns "" when detached, because the presenter needs a context to read preferences.
        return !isAdded() ? "" : mActionListener.getSavedNumber(getContext());
    }

    @Override
    public String getSavedNickname() {
        return mActionListener.getSavedNickname(getContext());
    }

    @Override
    public void attemptSaveCredential(LoginResponse loginResponse, String mobile, String email) {
        // Order matters: the user is stored first, then the saved number and nickname are cleared
        // and the step reset, so the next opening starts fresh at the login-way screen.
        // dismissAllowingStateLoss lets a network callback close the dialog even after state has
        // been saved.
        Log.d(TAG, "attemptSaveCredential() called with: loginResponse = [" + loginResponse + "], mobile = [" + mobile + "], email = [" + email + "]");
        mActionListener.saveCredential(loginResponse, mobile, email);
        mActionListener.saveLoginData(getContext(), "", "");
        mActionListener.setLoginStep(getContext(), AuthContract.STEP_LOGIN);
        MessageHandler.getInstance().request(getActivity());
        // log event
        FirebaseEvent.with(getContext()).login(action != null ? action.name() : "Not Defined");
        AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
        Adjust.trackEvent(adjustEvent);
        dismissAllowingStateLoss();
    }

    @Override
    public void setAction(AuthContract.ACTION action) {
        // Stored before dispatching so the analytics event on a later successful login can name
        // this action.
        this.action = action;
        if (action == AuthContract.ACTION.EMAIL_REGISTER) {
            showRegisterEmail();
        } else {
            showLogin(action);
        }
    }

    @Override
    public void showRegisterEmail() {
        if (canCommit) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.auth_container, RegisterFragment.newInstance(), RegisterFragment.CLASS_NAME)
                    .commit();
        }
    }
}
