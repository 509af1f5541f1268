/*
 * Shows the signed-in user's details from the session and opens the edit form. onCreateView reads
 * SessionHandler's User once, fills five text views, and wires the edit button to swap in
 * EditUserProfileFragment.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyleto.generalminetwellnessdoctorvideocallapp.R;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.SessionHandler;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.User;

public class UserProfileInMyProfileFragment extends Fragment {


    TextView tvNameProfile,tvPhoneProfile,tvEmailProfile,tvGenderProfile,tvMarriedprofile;
    ImageView ImageProfile;
    Button btnEditProfile;

    //Session Handler
    private SessionHandler session;


    public UserProfileInMyProfileFragment(){
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Session Handler
        session = new SessionHandler(getActivity().getApplicationContext());
        // Details are read only when the view is created, so later session changes appear only
        // once the view is built again.
        User user = session.getUserDetails();

        View v= inflater.inflate(R.layout.fragment_user_profile_in_my_profile_fragment, container, false);



        tvNameProfile=v.findViewById(R.id.tvNameProfile);
        tvPhoneProfile=v.findViewById(R.id.tvPhoneProfile);
        tvEmailProfile=v.findViewById(R.id.tvEmailProfile);
        tvGenderProfile=v.findViewById(R.id.tvGenderProfile);
        tvMarriedprofile=v.findViewById(R.id.tvMarriedprofile);
        btnEditProfile=v.findViewById(R.id.buttonEditMyProfileDetails);



        // Joined with one space: 'First' and 'Last' give 'First Last'.
        String Fullname = user.getFirstName() + " " + user.getLastName();


        tvNameProfile.setText(Fullname);
        tvPhoneProfile.setText(user.getUserPhone());
        // The username is shown as the email, matching the edit form, which loads the username
        // into its email field.
        tvEmailProfile.setText(user.getUsername());
        tvGenderProfile.setText(user.getUserGender());
        tvMarriedprofile.setText(user.getUserMarital());

        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Replaces whatever is in screen_area with the edit form and records the change on
                // the back stack under 'EDITPROFILE', so Back reverses it instead of leaving the
                // activity.
                Fragment fragment = new EditUserProfileFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.screen_area, fragment, "EDITPROFILE");
                transaction.addToBackStack("EDITPROFILE");
                transaction.commit();              }
        });


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
