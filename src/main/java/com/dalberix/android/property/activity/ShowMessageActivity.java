package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity that only runs the superclass onCreate; it sets no content view, so it shows no
 * layout of its own.
 */
public class ShowMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
