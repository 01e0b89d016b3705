package com.tallenex.educationalfilm.otp;

import com.tallenex.educationalfilm.model.LoginMode;

/**
 * Is implemented by the sign-up activity to handle requests of its fragments
 */
public interface OnSignUpCallback {

    /**
     * This is the header above the phone form, and its text depends on the login mode passed in.
     */
    String getSignUpHeaderWithPhoneText(LoginMode loginMode);

    String getVerifyHeaderText();

    String getSku();

    void hideSoftKeyboard();

    void purchaseViaCharkhune(LoginMode loginMode, String phoneNumber);

    /**
     * hasPackage is passed to VerificationCodeFragment unchanged.
     */
    void showVerificationCodePage(LoginMode loginMode, String phoneNumber, boolean hasPackage);

    void purchaseViaBazaar();

    void gotoMainPage();
}
