package com.draranor.brisket.Activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draranor.brisket.R;

/**
 * Stand-in for the sign-in service, which can't be had here: signs the user in with the mobile
 * number typed, the way the app reads it, with no password and no server.
 */
public class SignIn extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_layout);
        final EditText mobileET = findViewById(R.id.mobileET);
        findViewById(R.id.signinBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobilenumber = mobileET.getText().toString().trim();
                if (mobilenumber.isEmpty()) {
                    Toast.makeText(SignIn.this, getText(R.string.errorLabel), Toast.LENGTH_SHORT).show();
                    return;
                }
                getSharedPreferences("prefs_218", MODE_PRIVATE).edit().putString("mobilenumber", mobilenumber).apply();
                PreferenceManager.getDefaultSharedPreferences(SignIn.this).edit().putBoolean("loggedIn", true).apply();
                finish();
            }
        });
    }
}
