/*
 * Runs the app's entry and login screen: on start it routes to the consent screen until consent is
 * stored, then to My Profile when a session is already live, and only otherwise shows the login
 * form. A login click copies both fields into the username and password fields, checks them with
 * validateInputs, and then login posts them as JSON through the shared Volley queue. A reply with
 * status 0 stores the returned profile in SessionHandler and opens My Profile. Any other reply, or
 * a network error, shows a toast. The progress dialog opened by login is closed by whichever
 * listener runs.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.ConsentActivity;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.ForgotPasswordActivity;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.MySingleton;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.SessionHandler;
import com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages.MyProfileActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher and login screen. It sends the user to the consent screen until consent is given,
 * and straight to My Profile while a session is live.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * JSON field names of the login request and reply; the reply fields are read by exact name, so
     * a reply missing any of them makes getString throw.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_FIRST_NAME = "F_Name";
    private static final String KEY_LAST_NAME = "L_Name";
    private static final String KEY_PHONE = "CellPhone";
    private static final String KEY_DATE_REGISTERED = "DateRegistered";
    private static final String KEY_DATE_OF_BIRTH = "DOB";
    private static final String KEY_GENDER = "Gender";
    private static final String KEY_PROFILE_PIC = "ProfilePic";
    private static final String KEY_PACKAGES = "Packages";
    private static final String KEY_USERNAME = "Username";
    private static final String KEY_PASSWORD = "Password";
    private static final String KEY_USER_ID = "Users_ID";
    private static final String KEY_USER_MARITAL = "MaritalStatus";
    private static final String KEY_PREMIUMS = "Premiums";
    private static final String KEY_PACKAGE_NAME = "Title";
    /**
     * Compared with the typed text, so only a field with no characters at all fails; a field
     * holding only spaces passes.
     */
    private static final String KEY_EMPTY = "";

    private EditText etUsername;
    private EditText etPassword;
    /**
     * Both are copied from the fields on each click, before validateInputs and login read them.
     */
    private String username;
    private String password;
    /**
     * A new dialog is made on each login; both Volley listeners dismiss it.
     */
    private ProgressDialog pDialog;
    /**
     * Created only after consent is given and then used by login to store the user; it stays null
     * when onCreate leaves early.
     */
    private SessionHandler session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ConsentActivity stores this flag when the user accepts.
        if (!getSharedPreferences("consent_preferences", Context.MODE_PRIVATE)
                .getBoolean("consentAccepted_complete", false)) {
            // Finishing and returning keeps this screen out of the back stack and skips the
            // layout, so nothing below runs until consent is stored.
            startActivity(new Intent(getApplicationContext(), ConsentActivity.class));
            finish();
            return;
        }

        // The session is checked only after consent, so even a live session goes to the consent
        // screen first when consent is missing.
        session = new SessionHandler(getApplicationContext());
        if (session.isLoggedIn()) {
            loadDashboard();
            return;
        }
        // The layout is inflated only when the user must log in, so the view fields stay null on
        // the two early routes.
        setContentView(R.layout.activity_main);

        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        Button btnForgotPassword = findViewById(R.id.btnForgotPassword);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the values sent are whatever is in the fields at that
                // moment.
                username = etUsername.getText().toString();
                password = etPassword.getText().toString();
                // No request is made, and no dialog shown, unless both fields are non-empty.
                if (validateInputs()) {
                    login();
                }
            }
        });

        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                // This screen is finished, so it does not stay beneath the reset screen.
                finish();
            }
        });
    }

    /**
     * Used both for a session found at start and after a successful login; finish keeps the login
     * screen out of the back stack, so Back from My Profile does not return here.
     */
    private void loadDashboard() {
        Intent intent = new Intent(getApplicationContext(), MyProfileActivity.class);
        startActivity(intent);
        finish();
    }

    private void displayLoader() {
        // The dialog is tied to this activity, so the activity must still be alive when a listener
        // dismisses it.
        pDialog = new ProgressDialog(MainActivity.this);
        pDialog.setMessage("Logging In.. Please wait...");
        pDialog.setIndeterminate(false);
        // Not cancelable, so the user cannot send a second login while one is in flight; only the
        // listeners close it.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Shows the loader, builds a JSON body with Username and Password, and queues a POST; the
     * reply arrives later on the main thread through one of the two listeners.
     */
    private void login() {
        displayLoader();
        JSONObject request = new JSONObject();
        try {
            request.put(KEY_USERNAME, username);
            request.put(KEY_PASSWORD, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base comes from the server.url system property, or a default base address when it is
        // unset, and always gets the login path appended.
        String loginUrl = System.getProperty("server.url", "https://wellness-api.example/") + "api/wellness/login.php";

        JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.POST, loginUrl, request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so the dialog closes on every reply, including one
                // that fails to parse.
                pDialog.dismiss();
                try {
                    // Status 0 means the username and password matched.
                    if (response.getInt(KEY_STATUS) == 0) {
                        // The values are passed by position, so this order must match the
                        // parameter order of SessionHandler.loginUser.
                        session.loginUser(response.getString(KEY_FIRST_NAME),
                                response.getString(KEY_LAST_NAME),
                                response.getString(KEY_PHONE),
                                response.getString(KEY_DATE_REGISTERED),
                                response.getString(KEY_DATE_OF_BIRTH),
                                response.getString(KEY_GENDER),
                                response.getString(KEY_PROFILE_PIC),
                                response.getString(KEY_PACKAGES),
                                response.getString(KEY_USERNAME),
                                response.getString(KEY_USER_ID),
                                response.getString(KEY_USER_MARITAL),
                                response.getString(KEY_PREMIUMS),
                                response.getString(KEY_PACKAGE_NAME));
                        // Only reached after loginUser has stored the session, so My Profile finds
                        // the user logged in.
                        loadDashboard();
                    } else {
                        // Any status other than 0 shows the server's own message text.
                        Toast.makeText(getApplicationContext(),
                                response.getString(KEY_MESSAGE), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply missing any read field lands here after the dialog is closed, so the
                    // user sees neither a toast nor a login.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // The text is the Volley error's message, so what appears depends on the kind of
                // failure.
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // The shared queue is built from the application context, so passing this activity does
        // not tie the queue to it.
        MySingleton.getInstance(this).addToRequestQueue(jsArrayRequest);
    }

    /**
     * Checks the username first and then the password; the first empty one gets an error and
     * focus, and the second is not checked until the first is filled.
     */
    private boolean validateInputs() {
        if (KEY_EMPTY.equals(username)) {
            etUsername.setError("Username cannot be empty");
            etUsername.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(password)) {
            etPassword.setError("Password cannot be empty");
            etPassword.requestFocus();
            return false;
        }
        return true;
    }
}
