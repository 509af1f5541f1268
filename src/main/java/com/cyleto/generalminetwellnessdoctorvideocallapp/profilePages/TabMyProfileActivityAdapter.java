/*
 * Supplies the three pages of the My Profile tabs (appointments, user profile and password
 * change), with each title taken from tabArray at the same position.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabMyProfileActivityAdapter extends FragmentStatePagerAdapter {

    String[] tabArray = {"Appointments", "User Profile","Change Password"};

    /**
     * Must equal tabArray's length and the number of switch cases, since positions 0 to 2 index
     * both.
     */
    Integer tabNumber = 3;

    public TabMyProfileActivityAdapter(FragmentManager fm) {

        // With this behavior only the visible page is resumed; pages off screen stop at STARTED.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

    }



    @Override
    public CharSequence getPageTitle(int position) {

        return tabArray[position];

    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment; the state adapter destroys off-screen pages and calls
        // this again when they come back.
        switch (position) {

            case 0:

                return new AppointmentsInMyProfileFragment();

            case 1:

                return new UserProfileInMyProfileFragment();

            case 2:

                return new ChangePasswordInMyProfileFragment();

        }

        return null;

    }

    @Override
    public int getCount() {

        return tabNumber;

    }
}
