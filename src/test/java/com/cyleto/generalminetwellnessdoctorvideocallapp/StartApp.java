/*
 * Runs the app as a JUnit test that prints what each screen shows instead of asserting on it.
 * start() opens MainActivity, follows it to the consent screen and prints that screen. When the
 * username system property is set, it accepts consent and fills the login form from the username
 * and password properties. It then prints either the toast that refused the login, or My Profile
 * once its bookings list has rows. The print methods walk the view tree and write one line of
 * visible texts per view group.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.ConsentActivity;
import com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages.MyProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Starts the app, not a test: the stand-in server on loopback, then MainActivity under
 * Robolectric, printing what each screen shows. Run it with mvn -q test -Dtest=StartApp; with
 * -Dusername=... -Dpassword=... it also accepts the consent and logs in.
 */
public class StartApp extends WithStandIn {

    @Test
    public void start() throws Exception {
        Activity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConsentActivity consent = next(start, ConsentActivity.class);
        print(consent);
        // Without a username property the run stops after printing the consent screen.
        if (System.getProperty("username") == null) {
            return;
        }
        click(consent, R.id.btnAcceptConsent);
        final MainActivity main = next(consent, MainActivity.class);
        print(main);
        type(main, R.id.etUsername, System.getProperty("username"));
        // The password property falls back to an empty string.
        type(main, R.id.etPassword, System.getProperty("password", ""));
        // Clearing toasts first means any toast the poll sees comes from this login attempt.
        ShadowToast.reset();
        click(main, R.id.btnLogin);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A login ends either with MainActivity finishing or with a toast, whichever
                // happens first.
                return main.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        if (!main.isFinishing()) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Activity profile = next(main, MyProfileActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for at least one booking. An account with none fails in waitFor after 10
                // seconds.
                return ((AdapterView<?>) profile.findViewById(R.id.listViewBookings)).getCount() > 0;
            }
        });
        print(profile);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /** Prints the texts of each group of views on one line. */
    private static void print(View view) {
        // An invisible view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // AdapterView is tested before ViewGroup because an AdapterView is also a ViewGroup. Its
        // rows are bound from the adapter with no convertView and printed one by one.
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                print(adapter.getView(i, null, (ViewGroup) view));
            }
        } else if (view instanceof ViewGroup) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Child groups print on their own lines first, so a group's line holds only its
                // direct text children.
                if (child instanceof ViewGroup) {
                    print(child);
                } else if (child instanceof EditText && child.getVisibility() == View.VISIBLE) {
                    line.append(" [").append(((EditText) child).getText()).append("](").append(((EditText) child).getHint()).append(")");
                } else if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                    line.append(" ").append(((TextView) child).getText());
                }
            }
            // A group with no visible text prints nothing.
            if (line.toString().trim().length() > 0) {
                System.out.println(" " + line);
            }
        }
    }
}
