/*
 * Shows a static screen inflated from one layout resource and has no logic beyond setting the
 * content view.
 */
package com.bravovel.ocuktube.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.ocuktube.R;

public class AboutUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hakkimizda);
    }
}
