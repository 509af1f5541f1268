/*
 * Covers the consent, login, forgot-password, logout and session-expiry screens. Each test builds
 * its first activity itself with Robolectric and follows navigation with next(), which reads the
 * intent an activity started and builds the target from it. Local validation errors are read at
 * once from EditText errors or the latest toast. Results that need the server are awaited with
 * waitForToast or waitFor. Consent and session state are checked in the app's SharedPreferences
 * and through SessionHandler.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.ConsentActivity;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.ForgotPasswordActivity;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.SessionHandler;
import com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages.MyProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class LoginPagesTest extends WithStandIn {

    @Test
    public void consentAcceptOpensLogin() {
        // No consent flag is set, so the test expects MainActivity to send the user to the consent
        // screen.
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConsentActivity consent = next(start, ConsentActivity.class);
        // Only the fixed prefix is checked, since the time shown changes on every run.
        assertTrue(((TextView) consent.findViewById(R.id.TVcurrentTimeDate)).getText().toString().startsWith("Time & Date: "));

        click(consent, R.id.btnAcceptConsent);
        // Accepting writes the same flag that acceptConsent() sets, and the screen then returns to
        // MainActivity.
        assertTrue(app().getSharedPreferences("consent_preferences", Context.MODE_PRIVATE).getBoolean("consentAccepted_complete", false));
        next(consent, MainActivity.class);
    }

    @Test
    public void consentDeclineAlertReopensConsent() {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        click(consent, R.id.btnDeclineConsent);
        // The decline alert is read as the latest dialog. Its positive button must restart the
        // consent screen and finish the current one.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(consent, ConsentActivity.class);
        assertTrue(consent.isFinishing());
    }

    @Test
    public void loginOpensMyProfile() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        assertEquals("Jane Wanjiru", ((TextView) profile.findViewById(R.id.tvNameProfile)).getText().toString());
        // The session stores the account's user id as a string.
        assertEquals("1", new SessionHandler(app()).getUserDetails().getUserId());
        // A new MainActivity built while a session exists must go straight to My Profile.
        next(Robolectric.buildActivity(MainActivity.class).setup().get(), MyProfileActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        // Consent is preset so MainActivity shows the login form instead of redirecting.
        acceptConsent();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The checks run in order: empty username, then empty password, each shown as a field
        // error with no server call. Only the wrong password reaches the server, which answers by
        // toast.
        click(main, R.id.btnLogin);
        assertEquals("Username cannot be empty", ((EditText) main.findViewById(R.id.etUsername)).getError().toString());

        type(main, R.id.etUsername, "jane@example.com");
        click(main, R.id.btnLogin);
        assertEquals("Password cannot be empty", ((EditText) main.findViewById(R.id.etPassword)).getError().toString());

        type(main, R.id.etPassword, "wrong");
        click(main, R.id.btnLogin);
        waitForToast("Invalid username or password");
        // A refused login leaves no session.
        assertFalse(new SessionHandler(app()).isLoggedIn());

        click(main, R.id.btnForgotPassword);
        next(main, ForgotPasswordActivity.class);
    }

    @Test
    public void forgotPasswordChecksThenSendsReset() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        click(forgot, R.id.btnResetPassword);
        // The expected text matches the activity's own wording exactly.
        assertEquals("Username Name cannot be empty", ((EditText) forgot.findViewById(R.id.etUsername)).getError().toString());

        type(forgot, R.id.etUsername, "abc");
        click(forgot, R.id.btnResetPassword);
        assertEquals("Invalid Email address", ShadowToast.getTextOfLatestToast());
        // A malformed address gives a toast and starts no screen.
        assertNull(shadowOf(forgot).getNextStartedActivity());

        type(forgot, R.id.etUsername, "jane@example.com");
        click(forgot, R.id.btnResetPassword);
        // A valid address returns to login at once, and the reset toast appears when the server
        // replies.
        next(forgot, MainActivity.class);
        waitForToast("A password reset link has been sent to jane@example.com");
    }

    @Test
    public void expiredSessionAndLogoutGoBackToLogin() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        // Logout must clear the session before the login screen starts.
        shadowOf(profile).clickMenuItem(R.id.menuLogout);
        assertFalse(new SessionHandler(app()).isLoggedIn());
        next(profile, MainActivity.class);

        SessionHandler session = new SessionHandler(app());
        // Seeds a session directly, then sets its expires value one millisecond in the past, so My
        // Profile finds it expired as it is created.
        session.loginUser("Jane", "Wanjiru", "", "", "", "Female", "null", "", "jane@example.com", "1", "Yes", "", "");
        app().getSharedPreferences("UserSession", Context.MODE_PRIVATE).edit().putLong("expires", System.currentTimeMillis() - 1).commit();
        MyProfileActivity expired = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // An expired session must finish My Profile, drop the user details, clear stored fields
        // such as F_Name, and then open login.
        assertTrue(expired.isFinishing());
        assertNull(session.getUserDetails());
        assertEquals("", app().getSharedPreferences("UserSession", Context.MODE_PRIVATE).getString("F_Name", ""));
        next(expired, MainActivity.class);
    }
}
