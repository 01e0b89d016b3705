package com.tallenex.educationalfilm.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The "about us" page. Only its class is here so far: the page comes with the account screens.
 */
public class AboutUsActivity extends AppCompatActivity {
}
