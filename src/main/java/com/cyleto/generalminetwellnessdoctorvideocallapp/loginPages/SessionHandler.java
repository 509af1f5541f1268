/*
 * Stores the logged-in user's profile in the UserSession SharedPreferences file and decides
 * whether that session is still valid. loginUser writes every profile field plus an expiry time,
 * and isLoggedIn compares that time with now. getUserDetails rebuilds a User only while the
 * session is valid; checkLogin and logoutUser wipe the file. The editor is created once per
 * instance and reused, and separate SessionHandler instances read the same file.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyleto.generalminetwellnessdoctorvideocallapp.MainActivity;

import java.util.Date;

public class SessionHandler {
    private static final String PREF_NAME = "UserSession";

    /**
     * Preference keys for the stored profile fields; getUserDetails reads them back under the same
     * names.
     */
    private static final String KEY_FIRST_NAME = "F_Name";
    private static final String KEY_LAST_NAME = "L_Name";
    private static final String KEY_PHONE = "CellPhone";
    private static final String KEY_DATE_REGISTERED = "DateRegistered";
    private static final String KEY_DATE_OF_BIRTH = "DOB";
    private static final String KEY_GENDER = "Gender";
    private static final String KEY_PROFILE_PIC = "ProfilePic";
    private static final String KEY_PACKAGES = "Packages";
    private static final String KEY_USERNAME = "Username";
    private static final String KEY_USER_ID = "Users_ID";
    private static final String KEY_USER_MARITAL = "MaritalStatus";
    private static final String KEY_PREMIUMS = "Premiums";
    private static final String KEY_PACKAGE_NAME = "Title";
    private static final String KEY_EMPTY = "";
    /**
     * Holds the session expiry as milliseconds since the epoch.
     */
    private static final String KEY_EXPIRES = "expires";

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private Context _context;

    public SessionHandler(Context context){
        this._context = context;
        mPreferences = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public void loginUser(String F_Name,
                          String L_Name,
                          String CellPhone,
                          String DateRegistered,
                          String DOB,
                          String Gender,
                          String ProfilePic,
                          String Packages,
                          String Username,
                          String Users_ID,
                          String MaritalStatus,
                          String Premiums,
                          String Title){
        mEditor.putString(KEY_FIRST_NAME, F_Name);
        mEditor.putString(KEY_LAST_NAME, L_Name);
        mEditor.putString(KEY_PHONE, CellPhone);
        mEditor.putString(KEY_DATE_REGISTERED, DateRegistered);
        mEditor.putString(KEY_DATE_OF_BIRTH, DOB);
        mEditor.putString(KEY_GENDER, Gender);
        mEditor.putString(KEY_PROFILE_PIC, ProfilePic);
        mEditor.putString(KEY_PACKAGES, Packages);
        mEditor.putString(KEY_USERNAME, Username);
        mEditor.putString(KEY_USER_ID, Users_ID);
        mEditor.putString(KEY_USER_MARITAL, MaritalStatus);
        mEditor.putString(KEY_PREMIUMS, Premiums);
        mEditor.putString(KEY_PACKAGE_NAME, Title);

        // 59940000 ms is 16 h 39 min, so a login made now expires that long after this call.
        long time = new Date().getTime() + 59940000L;
        mEditor.putLong(KEY_EXPIRES, time);
        // commit writes synchronously, so a following isLoggedIn call already sees the new expiry.
        mEditor.commit();
    }

    public boolean isLoggedIn(){
        Date currentDate = new Date();

        long millis = mPreferences.getLong(KEY_EXPIRES, 0);
        // A missing key yields the default 0, meaning nobody has logged in or the file was
        // cleared.
        if(millis==0){
            return false;
        }
        Date expiryDate = new Date(millis);
        // At the exact expiry instant before returns false, so the session counts as ended.
        return currentDate.before(expiryDate);
    }

    public void checkLogin(){
        if(!this.isLoggedIn()){
            // Clearing removes the expiry too, so later isLoggedIn calls return false at once.
            mEditor.clear();
            mEditor.commit();

            // CLEAR_TOP brings an existing MainActivity to the top by closing the activities above
            // it. NEW_TASK lets startActivity work when _context is not an Activity.
            Intent i = new Intent(_context, MainActivity.class);
            // Closing all the Activities from stack
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring Login Activity
            _context.startActivity(i);
        }
    }

    public User getUserDetails(){
        // Callers get null rather than stale profile data once the session has expired.
        if(!this.isLoggedIn()){
            return null;
        }
        User user = new User();
        // Any key that was never stored falls back to KEY_EMPTY.
        user.setFirstName(mPreferences.getString(KEY_FIRST_NAME, KEY_EMPTY));
        user.setLastName(mPreferences.getString(KEY_LAST_NAME, KEY_EMPTY));
        user.setUserPhoneNumber(mPreferences.getString(KEY_PHONE, KEY_EMPTY));
        user.setDateRegistered(mPreferences.getString(KEY_DATE_REGISTERED, KEY_EMPTY));
        user.setUserDateofBirth(mPreferences.getString(KEY_DATE_OF_BIRTH, KEY_EMPTY));
        user.setUserGender(mPreferences.getString(KEY_GENDER, KEY_EMPTY));
        user.setUserProfilePic(mPreferences.getString(KEY_PROFILE_PIC, KEY_EMPTY));
        user.setUserPackages(mPreferences.getString(KEY_PACKAGES, KEY_EMPTY));
        user.setUsername(mPreferences.getString(KEY_USERNAME, KEY_EMPTY));
        user.setUserId(mPreferences.getString(KEY_USER_ID, KEY_EMPTY));
        user.setUserMarital(mPreferences.getString(KEY_USER_MARITAL, KEY_EMPTY));
        user.setUserPremiums(mPreferences.getString(KEY_PREMIUMS, KEY_EMPTY));
        user.setUserPackageName(mPreferences.getString(KEY_PACKAGE_NAME, KEY_EMPTY));

        return user;
    }

    public void logoutUser(){
        // Unlike checkLogin, this only wipes the session and leaves navigation to the caller.
        mEditor.clear();
        mEditor.commit();
    }
}
