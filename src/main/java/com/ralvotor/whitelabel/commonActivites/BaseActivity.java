package com.ralvotor.whitelabel.commonActivites;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. isChildScreen is false only for the main screen.
 */
public class BaseActivity extends AppCompatActivity {

    protected boolean isChildScreen = true;
}
