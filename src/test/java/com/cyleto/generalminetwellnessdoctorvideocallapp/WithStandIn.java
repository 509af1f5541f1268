/*
 * Base class for the Robolectric tests in this package. It starts a StandInServer before each
 * test, stops it after, and offers the shared steps for preferences, typing, clicking, navigation
 * and login. The app's replies come from background work, so waitFor and waitForToast poll a
 * condition while letting real time and the main looper's clock advance. next() takes the intent
 * an activity started and builds the target screen from it. login() chains consent, the login form
 * and next() to return My Profile.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;


import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Starts the stand-in server for each test, and holds the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithStandIn {
    /**
     * Set for each test by startServer and used by stopServer.
     */
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Registers Picasso's content provider with the test application, so screens that load
        // images through Picasso can be created.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets background work and the main looper's clock run until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds of wall time. Each loop sleeps 20 ms for background threads,
        // then advances the main looper 20 ms so delayed posts come due. A condition already true
        // returns after one idle, with no sleep.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            // Once the deadline passes, the assert fails the test with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so an earlier toast with this text does not
                // end the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void acceptConsent() {
        // commit writes synchronously, so the flag is in place before the next activity reads it.
        app().getSharedPreferences("consent_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("consentAccepted_complete", true).commit();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The next screen that the activity started, created and shown. */
    protected static <T extends Activity> T next(Activity activity, Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next intent the activity started, so each started screen is checked once. The
        // assert message shows the actual class when it differs.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
        // The target is built from that same intent, so it receives its extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in through the login screen and returns My Profile. */
    protected static Activity login(String username, String password) throws Exception {
        acceptConsent();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.etUsername, username);
        type(main, R.id.etPassword, password);
        click(main, R.id.btnLogin);
        // MainActivity finishes on a successful login. A refused login makes this wait time out.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.isFinishing();
            }
        });
        return next(main, com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages.MyProfileActivity.class);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
