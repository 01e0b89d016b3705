/*
 * Shows a static about page: the activity only inflates its layout and has no logic of its own.
 */
package com.tallenex.educationalfilm.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tallenex.educationalfilm.R;

/**
 * About the store
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
