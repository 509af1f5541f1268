/*
 * Lets the signed-in user edit the profile held in the session and saves it in two network steps.
 * onCreateView fills the form from SessionHandler's stored User. The Save button copies the inputs
 * into the STRING fields, validateInputs checks them, and OnUpdateProfile hands them to a
 * BackGroundWorker. When that worker finishes and the fragment is still attached,
 * UpdateSessionHandler POSTs the username to the server, and a status of 0 rewrites every session
 * field from the reply. The STRING fields carry the values between these steps, so the click
 * handler must set them before either request runs.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyleto.generalminetwellnessdoctorvideocallapp.R;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.BackGroundWorker;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.MySingleton;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.SessionHandler;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.User;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserProfileFragment extends Fragment {
    private EditText Fname, Lname,
            phone, email;
    private Spinner spinnerGender, spinnerMarried;

    private ProgressDialog pDialog;
    private Button btnEditProfile;


    /**
     * Assigned in onCreateView and again inside UpdateSessionHandler, both times from the
     * application context; the response callback writes the refreshed user through whichever
     * instance was assigned last.
     */
    private SessionHandler session;

    //Used in validation
    private String STRINGFname, STRINGLname, STRINGPhone, STRINGEmail, STRINGGender, STRINGMaritalStatus;

    //Gender and marital status
    private String Marriage,Gender,STRINGUserId;

    /**
     * Keys of the session-refresh reply; all thirteen values passed to loginUser must be present,
     * or getString throws and the session is left unchanged.
     */
    private final static String KEY_FIRST_NAME="F_Name";
    private final static String KEY_LAST_NAME="L_Name";
    private final static String KEY_PHONE="CellPhone";
    private final static String KEY_DATE_REGISTERED="DateRegistered";
    private final static String KEY_DATE_OF_BIRTH="DOB";
    private final static String KEY_GENDER="Gender";
    private final static String KEY_PROFILE_PIC="ProfilePic";
    private final static String KEY_PACKAGES="Packages";
    private final static String KEY_USERNAME="Username";
    private final static String KEY_USER_ID="Users_ID";
    private final static String KEY_USER_MARITAL="MaritalStatus";

    private static final String KEY_PREMIUMS = "Premiums";
    private static final String KEY_PACKAGE_NAME = "Title";
        private static final String KEY_CART_ID = "CartID";

    private static final String KEY_STATUS_ACCOUNT = "Status";
    /**
     * Compared with the raw, untrimmed text, so a field holding only spaces counts as filled.
     */
    private static final String KEY_EMPTY = "";

    //Tag for json object...
    private final static String KEY_STATUS="status";
    private final static String KEY_MESSAGE="message";

    //Drop in variables
    private static final String KEY_SPINNER_GENDER="Gender";
    private static final String KEY_SPINNER_MARITAL_STATUS="Marital Status";

    /**
     * The framework recreates fragments through this no-argument constructor, so nothing is passed
     * in here.
     */
    public EditUserProfileFragment(){
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_edit_user_profile, container, false);
        //Session Handler
        session = new SessionHandler(getActivity().getApplicationContext());
        // Read once per view creation; the form shows the session as it was then, not what the
        // server currently holds.
        User user = session.getUserDetails();

        Fname =v.findViewById(R.id.etFNameEdit);
        Lname=v.findViewById(R.id.etLNameEdit);
        phone=v.findViewById(R.id.etPhoneEdit);
        email=v.findViewById(R.id.etEmailEdit);
        spinnerGender=v.findViewById(R.id.spinnerGenderEdit);
        spinnerMarried=v.findViewById(R.id.spinnerMarriedEdit);
        btnEditProfile=v.findViewById(R.id.btnEditProfile);

        //set user details..
        Fname.setText(user.getFirstName());
        Lname.setText(user.getLastName());
        phone.setText(user.getUserPhone());
        email.setText(user.getUsername());
        // The id is not editable on the form; it is kept to be sent as the last argument of the
        // edit request.
        STRINGUserId=user.getUserId();
        //---------------------------------------------------------------gender---------------------
        Gender=user.getUserGender();
        // Maps the stored gender to a spinner position case-insensitively: 'male' or 'MALE'
        // selects 1, 'Female' selects 2, and any other text falls back to 0.
        if (Gender.equalsIgnoreCase("Male")){
            spinnerGender.setSelection(1);
        }
        else if(Gender.equalsIgnoreCase("Female")){
            spinnerGender.setSelection(2);
        }
        else {
            spinnerGender.setSelection(0);
        }
        //---------------------------------------------------------------marital status
        Marriage=user.getUserMarital();
        // Same mapping for marital status: 'Yes' selects 1, 'No' selects 2, anything else 0.
        if (Marriage.equalsIgnoreCase("Yes")){
            spinnerMarried.setSelection(1);
        }
        else if(Marriage.equalsIgnoreCase("No")){
            spinnerMarried.setSelection(2);
        }
        else {
            spinnerMarried.setSelection(0);
        }

        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Picking values into string variables..
                STRINGFname = Fname.getText().toString();
                STRINGLname = Lname.getText().toString();
                STRINGPhone = phone.getText().toString();
                STRINGEmail = email.getText().toString();

                // The trimmed spinner text is both what validation checks and what is sent to the
                // server, so the entries' display text becomes the stored value.
                STRINGGender = spinnerGender.getSelectedItem().toString().trim();
                STRINGMaritalStatus = spinnerMarried.getSelectedItem().toString().trim();


                // Only a valid form starts the update; a failed check has already shown its error
                // and moved focus.
                if (validateInputs()) {
                    //method to edit user details; the session is refreshed once it has finished
                        OnUpdateProfile();
            }
            }
        });
        return v;
    }
    //ProgressDialog to display loading process during profile update
    private void displayLoader() {
        // A new dialog is built on each call and the field points to the latest one; it is not
        // cancelable, so Back or outside taps cannot hide it while the request runs.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Updating profile.. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }
    //----------------------------------------------------Send POST request to fetch updated user details and store them in the session
    private void UpdateSessionHandler() {
        // This fetches the user's current record by the username just saved (the email) and stores
        // every field in the session again.
        displayLoader();
        // Each refresh closes its own loader, even when Save was tapped again before it answered.
        final ProgressDialog pDialog = this.pDialog;
        JSONObject request = new JSONObject();

        try {
            //Populate the request parameters
            session = new SessionHandler(getActivity().getApplicationContext());
            // The username goes both in the JSON body and as the Username query parameter of the
            // URL below.
            request.put(KEY_USERNAME, STRINGEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The answer may come after this screen has gone, so its toasts use the application.
        final Context context = getActivity().getApplicationContext();

        // The base address comes from the server.url system property, with a built-in default when
        // it is unset; the email is appended to the query exactly as typed.
        final String urlJsonObj = System.getProperty("server.url", "https://wellness-api.example/") + "api/wellness/updateProfileSessionHandler.php?Username=" +  STRINGEmail;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlJsonObj, request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //Dismiss the progress dialog
                pDialog.dismiss();
                // The loader is dismissed before parsing, so a reply missing a key still closes
                // it; the JSONException is then only printed.
                try {
                    // Parsing json object response
                    // response will be a json object
                    int status = response.getInt(KEY_STATUS);
                    // Status 0 is treated as success and the session is overwritten with the
                    // server's copy of the user; any other status shows the server's message and
                    // leaves the session as it was.
                    if (status == 0) {
                        //Storing the updated details in the session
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

                        Toast.makeText(context,
                                "Successfully Updated", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context,
                                response.getString(KEY_MESSAGE), Toast.LENGTH_SHORT).show();
                    }
                } catch(JSONException e){
                    //catching exceptions..
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              //Display error message to display to the user
                pDialog.dismiss();
                // Network and HTTP failures arrive here instead of onResponse; Volley's error text
                // is shown and the session is not touched.
                Toast.makeText(context,
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        //Adding request to request queue
     MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);

    }
//----------------------------------------------------onUpdate profile method
public void OnUpdateProfile(){
    // Passed to the worker first, ahead of the form values.
    String type = "editProfile";
    // The anonymous subclass hooks onPostExecute so the session refresh starts only after the
    // worker's task ends; the result string is not inspected, so the refresh runs whatever the
    // worker returned.
    BackGroundWorker backGroundWorker=new BackGroundWorker(getActivity()){
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //Refresh the session details once the update has landed, if this screen is still shown
            if (isAdded()) {
                UpdateSessionHandler();
            }
        }
    };
    // Argument order is action, email, first name, last name, phone, gender, marital status, user
    // id; the email also serves as the username the refresh looks up.
    backGroundWorker.execute(type, STRINGEmail,STRINGFname,STRINGLname,STRINGPhone, STRINGGender, STRINGMaritalStatus, STRINGUserId);
}

    //Method to validate all inputs..
    private boolean validateInputs() {
        // Checks run in the order first name, last name, email, email format, phone, marital
        // status, gender, and stop at the first failure, so only one error shows at a time.
        if (KEY_EMPTY.equals(STRINGFname)) {
            Fname.setError("First Name cannot be empty");
            Fname.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(STRINGLname)) {
            Lname.setError("Last Name cannot be empty");
            Lname.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(STRINGEmail)) {
            email.setError("Email Address can not be empty");
            email.requestFocus();
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(STRINGEmail).matches()) {
            Toast.makeText(getActivity(), "Enter a valid email address", Toast.LENGTH_SHORT).show();
            email.requestFocus();
            return false;
        }
        if (KEY_EMPTY.equals(STRINGPhone)) {
            phone.setError("Phone Number cannot be empty");
            phone.requestFocus();
            return false;
        }
        //---------------------------------------------------------------------------------marital status and gender
        if (KEY_SPINNER_MARITAL_STATUS.equals(STRINGMaritalStatus)){
            Toast.makeText(getActivity(), "Kindly Select Marital Status",Toast.LENGTH_SHORT).show();
            spinnerMarried.requestFocus();
            return false;
        }

        if (KEY_SPINNER_GENDER.equals(STRINGGender)){
            Toast.makeText(getActivity(), "Kindly Select Gender",Toast.LENGTH_SHORT).show();
            spinnerGender.requestFocus();
            return false;
        }

        return true;
    }
}
