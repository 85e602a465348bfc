/*
 * Activity that shows the settings layout when created; it keeps no state and defines no behavior
 * of its own.
 */
package com.galvetia.fifa2018.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galvetia.fifa2018.R;

public class Settings extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
    }
}
