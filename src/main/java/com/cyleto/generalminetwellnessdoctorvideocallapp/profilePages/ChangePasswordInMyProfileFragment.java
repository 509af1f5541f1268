/*
 * Lets the logged-in user change their password. A click reads the three fields and checks them
 * with validateInputs. It then sends the user id, the current password and the new password to
 * BackGroundWorker as a changePassword action. Whether the current password matched is decided by
 * the server, whose reply is shown as a toast.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyleto.generalminetwellnessdoctorvideocallapp.R;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.BackGroundWorker;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.SessionHandler;

/**
 * Changes the logged-in user's password. The server checks the current password.
 */
public class ChangePasswordInMyProfileFragment extends Fragment {
    /**
     * Compared with the typed text, so only a field with no characters fails.
     */
    private static final String KEY_EMPTY = "";

    private EditText etCurrentPassword, etNewPassword, etConfirmPassword;
    /**
     * Copied from the fields on each click, before validateInputs reads them.
     */
    private String STRINGCurrentPassword, STRINGNewPassword, STRINGConfirmPassword;

    public ChangePasswordInMyProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_password_in_my_profile, container, false);

        etCurrentPassword = v.findViewById(R.id.etCurrentPassword);
        etNewPassword = v.findViewById(R.id.etNewPassword);
        etConfirmPassword = v.findViewById(R.id.etConfirmPassword);
        Button btnChangePassword = v.findViewById(R.id.btnChangePassword);

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values are read first, so validateInputs sees the state of the fields
                // at the time of the click.
                STRINGCurrentPassword = etCurrentPassword.getText().toString();
                STRINGNewPassword = etNewPassword.getText().toString();
                STRINGConfirmPassword = etConfirmPassword.getText().toString();

                if (validateInputs()) {
                    // The user id comes from the stored session, not from the form.
                    String userId = new SessionHandler(getActivity().getApplicationContext()).getUserDetails().getUserId();
                    // The order is user id, current password, then new password.
                    new BackGroundWorker(getActivity()).execute("changePassword", userId, STRINGCurrentPassword, STRINGNewPassword);
                }
            }
        });
        // The fields are not cleared after sending, so the entered passwords stay on screen.
        return v;
    }

    /**
     * Checks the fields from top to bottom. The first empty field gets an error and focus, and the
     * checks stop there. Only when all three are filled does it compare the new password with the
     * confirmation.
     */
    private boolean validateInputs() {
        if (KEY_EMPTY.equals(STRINGCurrentPassword)) {
            etCurrentPassword.setError("Current Password cannot be empty");
            etCurrentPassword.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(STRINGNewPassword)) {
            etNewPassword.setError("New Password cannot be empty");
            etNewPassword.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(STRINGConfirmPassword)) {
            etConfirmPassword.setError("Confirm Password cannot be empty");
            etConfirmPassword.requestFocus();
            return false;
        }
        // The comparison is exact and case-sensitive; a mismatch shows a toast and marks no field.
        if (!STRINGNewPassword.equals(STRINGConfirmPassword)) {
            Toast.makeText(getActivity(), "Passwords do not match", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
