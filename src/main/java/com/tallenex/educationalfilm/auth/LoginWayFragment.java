/*
 * Shows the menu of login methods. Each method button reports its AuthContract.ACTION to the
 * parent fragment through setAction; the parent then decides which screen to open next. The
 * about-us button opens AboutUsActivity directly. The parent fragment must implement
 * AuthContract.ViewListener, because onCreate casts it to that type.
 */
package com.tallenex.educationalfilm.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.activity.AboutUsActivity;

public class LoginWayFragment extends Fragment {

    /**
     * Clickable rows, one for each login method; each has its own click listener that sends the
     * matching action.
     */
    private LinearLayout btnMobile, btnGmail, btnPhone, btnEmail;
    private Button btnAboutUs;

    public static final String FRAGMENT_NAME = LoginWayFragment.class.getName();

    /**
     * Set in onCreate from the parent fragment; a parent that does not implement
     * AuthContract.ViewListener makes that cast throw ClassCastException.
     */
    AuthContract.ViewListener mAuthViewListener;

    /**
     * Sets an empty arguments bundle; this fragment needs no arguments.
     */
    public static LoginWayFragment newInstance() {

        Bundle args = new Bundle();

        LoginWayFragment fragment = new LoginWayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthViewListener = (AuthContract.ViewListener) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login_way,container,false);

        btnMobile = (LinearLayout) rootView.findViewById(R.id.auth_mobile_btn);
        btnMobile.setOnClickListener(new OnMobileClickListener());
        btnGmail = (LinearLayout) rootView.findViewById(R.id.auth_gmail_btn);
        btnGmail.setOnClickListener(new OnGmailClickListener());
        btnPhone = (LinearLayout) rootView.findViewById(R.id.auth_telephone_btn);
        btnPhone.setOnClickListener(new OnPhoneClickListener());
        btnEmail = (LinearLayout) rootView.findViewById(R.id.auth_email_btn);
        btnEmail.setOnClickListener(new OnEmailClickListener());
        btnAboutUs = (Button) rootView.findViewById(R.id.auth_about_us);
        btnAboutUs.setOnClickListener(new OnAboutUsClickListener());

        return rootView;
    }

    private class OnAboutUsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent aboutIntent = new Intent(getActivity(),AboutUsActivity.class);
            // Started from this fragment's activity, without involving the parent listener.
            startActivity(aboutIntent);
        }
    }

    private class OnPhoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            sendAction(AuthContract.ACTION.PHONE);
        }
    }

    private class OnMobileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            sendAction(AuthContract.ACTION.MOBILE);
        }
    }

    private class OnGmailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            sendAction(AuthContract.ACTION.GMAIL);
        }
    }

    private class OnEmailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            sendAction(AuthContract.ACTION.EMAIL);
        }
    }

    /**
     * Every login button passes through here, so the parent's setAction is the single place where
     * the next screen for a method is decided.
     */
    private void sendAction(AuthContract.ACTION action){
        mAuthViewListener.setAction(action);
    }
}
