/*
 * Collects an email address for a password reset and validates it. It then asks BackGroundWorker
 * to run the "reset" action with that address and returns to MainActivity. The address is read
 * into STRINGusername before validateInputs checks it, so that order must be kept. The sign-in
 * button and the Back key also lead to MainActivity and close this screen.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyleto.generalminetwellnessdoctorvideocallapp.MainActivity;
import com.cyleto.generalminetwellnessdoctorvideocallapp.R;

public class ForgotPasswordActivity extends AppCompatActivity {

    private static final String KEY_EMPTY = "";

    private Button btnSignIn;
    private Button btnResetPassword;
    private EditText etUsername;

    /**
     * Filled from the text field on each click; validateInputs reads only this, not the field.
     */
    private String STRINGusername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        btnSignIn = findViewById(R.id.btnSignIn);
        btnResetPassword = findViewById(R.id.btnResetPassword);
        etUsername = findViewById(R.id.etUsername);

        //Setting an On-Click Listener on the Reset Password Button
        btnResetPassword.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                STRINGusername = etUsername.getText().toString();
                if (validateInputs()){
                    // OnResetPassword reads the field again and gets the same text that was just
                    // validated.
                    ForgotPasswordActivity.this.OnResetPassword();
                    // The field is cleared only after the request has started with the value
                    // already read.
                    etUsername.setText(KEY_EMPTY);
                    Intent intent = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    public void OnResetPassword(){
        STRINGusername = etUsername.getText().toString();
        new BackGroundWorker(this).execute("reset", STRINGusername);
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity instead of returning to whatever screen was below.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * An empty address is rejected first, with the error shown on the field itself. Any non-empty
     * text that fails Android's email pattern, such as "name@", is then rejected with a toast.
     */
    private boolean validateInputs() {
        //Handling input errors
        if(KEY_EMPTY.equals(STRINGusername)){
            etUsername.setError("Username Name cannot be empty");
            etUsername.requestFocus();
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(STRINGusername).matches()) {
            Toast.makeText(this,"Invalid Email address",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
