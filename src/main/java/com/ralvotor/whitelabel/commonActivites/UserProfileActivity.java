/*
 * Shows the email of the signed-in Firebase account and signs it out when the logout button is
 * pressed, then returns RESULT_OK and closes.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ralvotor.whitelabel.mathrubhumi.R;

/**
 * The signed-in account (request 3): its email and a sign-out button.
 */
public class UserProfileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The next statement dereferences getCurrentUser() with no check, so this screen must only
        // be started while a user is signed in.
        setup(R.layout.activity_user_profile, "Profile");
        ((TextView) findViewById(R.id.profileEmail)).setText(FirebaseAuth.getInstance().getCurrentUser().getEmail());
        findViewById(R.id.logoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth.getInstance().signOut();
                // RESULT_OK here means signed out, the same code the login screen uses for signed
                // in, so a caller must recheck the auth state rather than infer it from the code.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
