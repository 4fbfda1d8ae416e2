/*
 * Activity whose onCreate only runs the AppCompatActivity base setup and sets no layout or state
 * of its own.
 */
package com.dortara.ad;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CAdMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
