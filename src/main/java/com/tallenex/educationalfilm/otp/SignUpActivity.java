package com.tallenex.educationalfilm.otp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.tallenex.educationalfilm.model.AppConfig;

/**
 * The operator's sign-up (phone, then code). Only how it starts is here so far: the screens come with the account
 * screens.
 */
public class SignUpActivity extends AppCompatActivity {

    public static void start(Context context, AppConfig appConfig) {
        context.startActivity(new Intent(context, SignUpActivity.class));
    }
}
