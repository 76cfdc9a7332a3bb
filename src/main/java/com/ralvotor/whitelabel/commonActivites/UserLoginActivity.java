/*
 * Signs a user in with the email and password typed into the layout's two fields, using Firebase
 * email authentication. The click handler checks the input first and starts the sign-in only when
 * both fields are filled. The caller learns of success only through the activity result: RESULT_OK
 * is set and the screen closes on success alone, and a failed attempt leaves the screen as it is.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.ralvotor.whitelabel.mathrubhumi.R;

/**
 * Sign-in with email and password (request 3); returns RESULT_OK once signed in.
 */
public class UserLoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup(R.layout.activity_user_login, "Sign in");
        // The fields are final so the anonymous click listener below can read them each time the
        // button is pressed.
        final EditText email = (EditText) findViewById(R.id.emailField);
        final EditText password = (EditText) findViewById(R.id.passwordField);
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed, so an address typed with stray spaces still matches;
                // the password is sent exactly as typed.
                String address = email.getText().toString().trim();
                String secret = password.getText().toString();
                if (address.isEmpty() || secret.isEmpty()) {
                    Toast.makeText(UserLoginActivity.this, "Please enter your email and password", Toast.LENGTH_SHORT).show();
                    return;
                }
                FirebaseAuth.getInstance().signInWithEmailAndPassword(address, secret)
                        .addOnCompleteListener(UserLoginActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                // When the user leaves without signing in, the caller receives the
                                // default RESULT_CANCELED.
                                if (task.isSuccessful()) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        });
            }
        });
    }
}
