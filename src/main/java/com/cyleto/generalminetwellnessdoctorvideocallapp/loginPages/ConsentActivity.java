/*
 * Shows the consent screen stamped with the current time and date, and waits for the user to
 * accept or decline. Accepting stores a consentAccepted_complete flag set to true in the
 * consent_preferences SharedPreferences file, then opens MainActivity and finishes this screen.
 * Declining shows a dialog that cannot be dismissed by tapping outside it. Either of its buttons
 * restarts this activity, so the only way past this screen is to accept.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyleto.generalminetwellnessdoctorvideocallapp.MainActivity;
import com.cyleto.generalminetwellnessdoctorvideocallapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConsentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        Calendar cal = Calendar.getInstance();
        // hh is the 12-hour clock and a the AM/PM marker; in the date part the day comes before
        // the month.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a dd/MM/yyyy");
        String currentTimeDate = sdf.format(cal.getTime());

        TextView tvTimeDate = findViewById(R.id.TVcurrentTimeDate);
        tvTimeDate.setText("Time & Date: " + currentTimeDate);

        Button btnDeclineConsent = findViewById(R.id.btnDeclineConsent);
        btnDeclineConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog();
            }
        });

        Button btnAcceptConsent = findViewById(R.id.btnAcceptConsent);
        btnAcceptConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mark the consent as accepted by updating SharedPreferences
                SharedPreferences sharedPreferences = getSharedPreferences("consent_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // apply writes to memory at once and to disk in the background, so the next screen
                // can read the flag immediately.
                editor.putBoolean("consentAccepted_complete", true);
                editor.apply();
                Toast.makeText(getApplicationContext(), "Consent Accepted successfully. Thank you and enjoy the app.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // finish removes the consent screen from the back stack, so Back cannot return to
                // it.
                finish();
            }
        });
    }

    private void showCustomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Making the dialog non-cancelable also stops the Back key from closing it, leaving only
        // its buttons.
        builder.setTitle("Required acceptance Alert")
                .setMessage("Please accept the consent declaration to proceed further.")
                .setCancelable(false) // Prevent user from dismissing by tapping outside dialog
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starting a new ConsentActivity and finishing this one reloads the
                        // screen, which also refreshes the displayed time.
                        Intent intent = new Intent(getApplicationContext(), ConsentActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), ConsentActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();


    }
}
