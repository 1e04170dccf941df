/*
 * Closes itself right after setting its layout and starts RegisterActivity, so opening it always
 * leads to the sign-up screen.
 */
package com.gallarex.drzarei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gallarex.drzarei.R;

public class WebOpen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_open);
        finish();
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }
}
