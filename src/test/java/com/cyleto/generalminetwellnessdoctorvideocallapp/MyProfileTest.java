/*
 * Checks My Profile's tabs, the edit-profile fragment and the change-password tab against the
 * server started for each test. Most tests log in, open the edit fragment with openEdit(), type
 * into its fields and press Save. They then read toasts, field errors, or the SessionHandler
 * details that a successful save updates. Two tests create slow-network timing: they hold
 * AsyncTask work in a PausedExecutorService and advance the main looper's clock by hand. One
 * covers a double tap on Save, the other leaving the screen right after saving.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.SessionHandler;
import com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages.EditUserProfileFragment;
import com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages.MyProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class MyProfileTest extends WithStandIn {

    private static Fragment openEdit(Activity profile) {
        // The click places the fragment in screen_area through a transaction. Idling the main
        // looper commits it, so the fragment can be looked up and its views found through the
        // activity.
        click(profile, R.id.buttonEditMyProfileDetails);
        shadowOf(Looper.getMainLooper()).idle();
        return ((AppCompatActivity) profile).getSupportFragmentManager().findFragmentById(R.id.screen_area);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsAndProfileShowTheUser() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        ViewPager pager = profile.findViewById(R.id.viewPager);
        // The pager has three tabs in a fixed order. Index 2 is the change-password tab used
        // later.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Appointments", pager.getAdapter().getPageTitle(0));
        assertEquals("User Profile", pager.getAdapter().getPageTitle(1));
        assertEquals("Change Password", pager.getAdapter().getPageTitle(2));
        assertEquals("0711000001", text(profile, R.id.tvPhoneProfile));
        assertEquals("jane@example.com", text(profile, R.id.tvEmailProfile));
        assertEquals("Female", text(profile, R.id.tvGenderProfile));
        assertEquals("Yes", text(profile, R.id.tvMarriedprofile));

        Fragment edit = openEdit(profile);
        assertEquals(EditUserProfileFragment.class, edit.getClass());
        assertEquals("Jane", text(profile, R.id.etFNameEdit));
        // Both spinners must be preselected from the session's gender and marital values.
        assertEquals("Female", ((Spinner) profile.findViewById(R.id.spinnerGenderEdit)).getSelectedItem());
        assertEquals("Yes", ((Spinner) profile.findViewById(R.id.spinnerMarriedEdit)).getSelectedItem());
        // Back must pop the edit fragment and leave screen_area empty.
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((AppCompatActivity) profile).getSupportFragmentManager().findFragmentById(R.id.screen_area));
    }

    @Test
    public void editProfileUpdatesServerAndSession() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        openEdit(profile);
        type(profile, R.id.etLNameEdit, "Kamau");
        type(profile, R.id.etPhoneEdit, "0799000000");
        type(profile, R.id.etEmailEdit, "jane.k@example.com");
        // The update is held back longer than half a second, as on a slow network, and Save is
        // tapped twice; each loader closes.
        PausedExecutorService tasks = new PausedExecutorService();
        // Queued updates do not run until runAll, so both taps start their work before either
        // finishes.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        click(profile, R.id.btnEditProfile);
        click(profile, R.id.btnEditProfile);
        // Advancing the main looper one second first lets any timed step on the main thread fire
        // while both updates are still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tasks.runAll();
        waitForToast("Successfully Updated");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Every dialog shown in the test, loaders included, must end up closed. Any one
                // still showing keeps the poll waiting until the timeout.
                for (Dialog loader : ShadowDialog.getShownDialogs()) {
                    if (loader.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
        // A successful update writes the new last name, phone and email into the session, and the
        // email becomes the stored username.
        assertEquals("Kamau", new SessionHandler(app()).getUserDetails().getLastName());
        assertEquals("0799000000", new SessionHandler(app()).getUserDetails().getUserPhone());
        assertEquals("jane.k@example.com", new SessionHandler(app()).getUserDetails().getUsername());
    }

    @Test
    public void leavingEditRightAfterSavingIsSafe() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        openEdit(profile);
        type(profile, R.id.etLNameEdit, "Kamau");
        // Back is pressed right after Save, before the update returns. The Profile updated toast
        // must still appear and remain the latest toast after a further second.
        click(profile, R.id.btnEditProfile);
        profile.onBackPressed();
        waitForToast("Profile updated");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editProfileChecksInOrder() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        openEdit(profile);
        // Validation order: an empty first name becomes a field error. Then come a bad email,
        // marital status and gender, each reported by toast. The first failing check stops the
        // save.
        type(profile, R.id.etFNameEdit, "");
        type(profile, R.id.etEmailEdit, "bad");
        click(profile, R.id.btnEditProfile);
        assertEquals("First Name cannot be empty", ((EditText) profile.findViewById(R.id.etFNameEdit)).getError().toString());

        type(profile, R.id.etFNameEdit, "Janet");
        click(profile, R.id.btnEditProfile);
        assertEquals("Enter a valid email address", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.etEmailEdit, "jane@example.com");
        ((Spinner) profile.findViewById(R.id.spinnerGenderEdit)).setSelection(0);
        ((Spinner) profile.findViewById(R.id.spinnerMarriedEdit)).setSelection(0);
        // With both spinners at index 0, marital status is reported before gender.
        click(profile, R.id.btnEditProfile);
        assertEquals("Kindly Select Marital Status", ShadowToast.getTextOfLatestToast());

        ((Spinner) profile.findViewById(R.id.spinnerMarriedEdit)).setSelection(2);
        // Index 2 for marital status passes that check, so gender is reported next.
        click(profile, R.id.btnEditProfile);
        assertEquals("Kindly Select Gender", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No refused save may change the session, so the first name is still the logged-in one.
        assertEquals("Jane", new SessionHandler(app()).getUserDetails().getFirstName());
    }

    @Test
    public void editProfileShowsServerRefusal() throws Exception {
        // Seeds a session for an account the server is expected to refuse. The unchanged form
        // reaches the server, and its refusal is shown by toast.
        new SessionHandler(app()).loginUser("Ghost", "User", "0700", "", "", "Male", "null", "", "ghost@example.com", "9", "No", "", "");
        Activity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        openEdit(profile);
        click(profile, R.id.btnEditProfile);
        waitForToast("No account for ghost@example.com");
    }

    @Test
    public void changePasswordChecksThenServerDecides() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        ((ViewPager) profile.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // With every field empty, the first check sets an error on the current-password field.
        click(profile, R.id.btnChangePassword);
        assertEquals("Current Password cannot be empty", ((EditText) profile.findViewById(R.id.etCurrentPassword)).getError().toString());

        type(profile, R.id.etCurrentPassword, "nope");
        type(profile, R.id.etNewPassword, "fresh456");
        type(profile, R.id.etConfirmPassword, "fresh457");
        // Mismatched new and confirm values are refused locally, before the server is asked.
        click(profile, R.id.btnChangePassword);
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.etConfirmPassword, "fresh456");
        click(profile, R.id.btnChangePassword);
        // Only a matching pair reaches the server, which then checks the current password.
        waitForToast("Current password is wrong");

        type(profile, R.id.etCurrentPassword, "jane123");
        click(profile, R.id.btnChangePassword);
        waitForToast("Password changed");

        // Logging out and back in with the new password shows the server stored it. login() fails
        // by timeout if it did not.
        new SessionHandler(app()).logoutUser();
        login("jane@example.com", "fresh456");
    }
}
