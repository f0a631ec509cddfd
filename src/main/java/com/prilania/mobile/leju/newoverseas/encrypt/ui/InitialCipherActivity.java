/*
 * Activity whose onCreate only sets the activity_initial_cipher layout as its content; it keeps no
 * fields or state.
 */
package com.prilania.mobile.leju.newoverseas.encrypt.ui;

import android.app.Activity;
import android.os.Bundle;

import com.prilania.mobile.leju.newoverseas.R;

public class InitialCipherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_cipher);

    }

}
