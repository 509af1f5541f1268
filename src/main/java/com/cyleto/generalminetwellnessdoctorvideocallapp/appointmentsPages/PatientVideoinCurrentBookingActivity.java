package com.cyleto.generalminetwellnessdoctorvideocallapp.appointmentsPages;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyleto.generalminetwellnessdoctorvideocallapp.R;

/**
 * The video call of a booking. MyAdapter passes the booking's token and patient. The live video
 * needs a camera and a video service, which are not part of this code: the screen shows who the
 * call is with, and End call closes it.
 */
public class PatientVideoinCurrentBookingActivity extends AppCompatActivity {

    private String tokenvideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_videoin_current_booking);

        // The token is what the video service would join the call with.
        tokenvideo = getIntent().getStringExtra("tokenvideo");
        String patientEmail = getIntent().getStringExtra("patientEmail");
        String patientFName = getIntent().getStringExtra("PatientFName");
        String patientLName = getIntent().getStringExtra("PatientLName");

        TextView tvPatientNameVideo = findViewById(R.id.tvPatientNameVideo);
        TextView tvPatientEmailVideo = findViewById(R.id.tvPatientEmailVideo);
        tvPatientNameVideo.setText(patientFName + " " + patientLName);
        tvPatientEmailVideo.setText(patientEmail);

        Button btnEndCall = findViewById(R.id.btnEndCall);
        btnEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
