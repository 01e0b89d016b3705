/*
 * Hosts the sign-up fragments and answers their requests through OnSignUpCallback. start packs the
 * AppConfig into the intent with Parceler, and onCreate unpacks it under the same key; the header
 * texts and the sku all come from it. The login mode is fixed once per build from
 * BuildConfig.operator. The phone fragment is shown first, and showVerificationCodePage puts the
 * code fragment over it. Each purchase or main-page call opens MainActivity and finishes this
 * activity.
 */
package com.tallenex.educationalfilm.otp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tallenex.educationalfilm.BuildConfig;
import com.tallenex.educationalfilm.MainActivity;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.model.AppConfig;
import com.tallenex.educationalfilm.model.LoginMode;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.AppConstants;

import org.parceler.Parcels;

/**
 * The operator's sign-up: the phone number, then the code sent to it (login and pay)
 */
public class SignUpActivity extends AppCompatActivity implements OnSignUpCallback {

    private AppConfig mAppConfig;
    private LoginMode mLoginMode;

    /**
     * The extra key is the class name of AppConfig, which onCreate reads back.
     */
    public static void start(Context context, AppConfig appConfig) {
        Intent starter = new Intent(context, SignUpActivity.class);
        starter.putExtra(AppConfig.class.getName(), Parcels.wrap(appConfig));
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        mAppConfig = Parcels.unwrap(getIntent().getParcelableExtra(AppConfig.class.getName()));
        UserRepository.checkUserInstance(getApplicationContext());
        // Maps the build's operator string to a login mode; any other value falls back to MCI.
        switch (BuildConfig.operator) {
            case "irancell":
                mLoginMode = LoginMode.MTN;
                break;
            case "cafebazaar":
                mLoginMode = LoginMode.BAZAAR;
                break;
            case "tct":
                mLoginMode = LoginMode.TCT;
                break;
            default:
                mLoginMode = LoginMode.MCI;
        }
        // On recreation the fragment manager restores the phone fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sign_up_container, SignUpWithPhoneFragment.newInstance(mLoginMode),
                            SignUpWithPhoneFragment.FRAGMENT_NAME)
                    .commit();
        }
    }

    @Override
    public String getSignUpHeaderWithPhoneText(LoginMode loginMode) {
        // Uses the mode the fragment passes in, while getVerifyHeaderText uses this activity's own
        // mode.
        return mAppConfig.getSubsText(loginMode);
    }

    @Override
    public String getVerifyHeaderText() {
        return mAppConfig.getVerifyText(mLoginMode);
    }

    @Override
    public String getSku() {
        return mAppConfig.getSku();
    }

    @Override
    public void hideSoftKeyboard() {
        AppConstants.closeKeyboard(this);
    }

    @Override
    public void showVerificationCodePage(LoginMode loginMode, String phoneNumber, boolean hasPackage) {
        // replace with addToBackStack lets back return to the phone fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sign_up_container,
                        VerificationCodeFragment.newInstance(loginMode, phoneNumber, hasPackage),
                        VerificationCodeFragment.FRAGMENT_NAME)
                .addToBackStack(VerificationCodeFragment.FRAGMENT_NAME)
                .commit();
    }

    /** The store's subscription page offers the operator's gateway. */
    @Override
    public void purchaseViaCharkhune(LoginMode loginMode, String phoneNumber) {
        // loginMode and phoneNumber are not used; the call only opens MainActivity in subscription
        // mode.
        MainActivity.startWithSubscriptionMode(this);
        // finish closes sign-up, so back from MainActivity does not land on it.
        finish();
    }

    @Override
    public void purchaseViaBazaar() {
        MainActivity.startWithSubscriptionMode(this);
        finish();
    }

    @Override
    public void gotoMainPage() {
        MainActivity.start(this);
        finish();
    }
}
