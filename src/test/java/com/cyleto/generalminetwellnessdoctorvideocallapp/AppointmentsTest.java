/*
 * Drives the bookings list on My Profile through Robolectric, against the server that WithStandIn
 * starts before each test. Every test first logs in through bookings(), which waits until the
 * adapter holds exactly three rows. This lets row indices 0, 1 and 2 name fixed seeded bookings.
 * Rows are bound straight from the adapter with row(). Clicks on their chat and video labels are
 * followed by waitFor polls on the fragment manager, adapter counts or a toast, because the app's
 * answers arrive from background work.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyleto.generalminetwellnessdoctorvideocallapp.appointmentsPages.PatientChatinCurrentBookingFragment;
import com.cyleto.generalminetwellnessdoctorvideocallapp.appointmentsPages.PatientVideoinCurrentBookingActivity;
import com.cyleto.generalminetwellnessdoctorvideocallapp.calendarUtils.Event;

import org.junit.Test;

import java.util.concurrent.Callable;

public class AppointmentsTest extends WithStandIn {

    /** Logs in and waits for the three seeded bookings: due with a token, due with "Null", future. */
    private static ListView bookings() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        final ListView list = profile.findViewById(R.id.listViewBookings);
        // Polls for a count of exactly 3, not just a non-empty list, since the tests index rows 0
        // to 2 directly. A missing or extra booking fails through waitFor's 10-second timeout.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        return list;
    }

    private static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter inflate and bind a new row, so the result
        // does not depend on the ListView's own children.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void bookingsListedWithButtonsOnlyWhenDue() throws Exception {
        ListView list = bookings();
        View due = row(list, 0);
        // Row 0 is a due booking: its label must end with the doctor's name, and both its chat and
        // video labels must be visible.
        assertTrue(((TextView) due.findViewById(R.id.label)).getText().toString().endsWith("with Dr Amina Said"));
        assertTrue(shown(due.findViewById(R.id.tvBookingChat)));
        assertTrue(shown(due.findViewById(R.id.tvBookingVideoChat)));
        // Row 2 is the future booking, so both of its labels must be hidden. Row 1 is used by the
        // video tests.
        View future = row(list, 2);
        assertFalse(shown(future.findViewById(R.id.tvBookingChat)));
        assertFalse(shown(future.findViewById(R.id.tvBookingVideoChat)));
    }

    @Test
    public void chatShowsLinesAndSendsOne() throws Exception {
        ListView list = bookings();
        // The list's context is the activity that login returned. The cast gives access to its
        // support fragment manager.
        final AppCompatActivity profile = (AppCompatActivity) list.getContext();
        row(list, 0).findViewById(R.id.tvBookingChat).performClick();
        // Opening chat puts a fragment in screen_area through a transaction, so the test polls for
        // it instead of asserting right after the click.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return profile.getSupportFragmentManager().findFragmentById(R.id.screen_area) instanceof PatientChatinCurrentBookingFragment;
            }
        });
        assertEquals("Jane Wanjiru", ((TextView) profile.findViewById(R.id.tvPatientNameChat)).getText().toString());
        final ListView chat = profile.findViewById(R.id.listViewChat);
        // Two seeded lines must load first. Index 0 is a doctor line, so only its doctor text view
        // is visible.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chat.getAdapter().getCount() == 2;
            }
        });
        View doctorLine = chat.getAdapter().getView(0, null, chat);
        assertTrue(shown(doctorLine.findViewById(R.id.tvMessageDoctor)));
        assertFalse(shown(doctorLine.findViewById(R.id.tvMessageUser)));

        type(profile, R.id.etChat, "When should I take the tablets?");
        click(profile, R.id.btnSendChat);
        // Sending grows the list from 2 to 3. The new line at index 2 shows the typed text in the
        // user view, and then the send toast must appear.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chat.getAdapter().getCount() == 3;
            }
        });
        View mine = chat.getAdapter().getView(2, null, chat);
        assertEquals("When should I take the tablets?", ((TextView) mine.findViewById(R.id.tvMessageUser)).getText().toString());
        waitForToast("Message sent");
    }

    @Test
    public void videoRenewsNullTokenThenOpensCall() throws Exception {
        final ListView list = bookings();
        Activity profile = (Activity) list.getContext();
        // Row 1 is due, but its token is the literal string "Null". The first click renews the
        // token instead of starting a call, and the poll reads the adapter's Event until the token
        // differs from "Null".
        row(list, 1).findViewById(R.id.tvBookingVideoChat).performClick();
        waitForToast("Video token renewed");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((Event) list.getAdapter().getItem(1)).getVideoToken().equals("Null");
            }
        });
        // A second click on the same row, now holding a renewed token, must start the video
        // activity.
        row(list, 1).findViewById(R.id.tvBookingVideoChat).performClick();
        next(profile, PatientVideoinCurrentBookingActivity.class);
    }

    @Test
    public void videoWithTokenShowsPatientAndEnds() throws Exception {
        ListView list = bookings();
        row(list, 0).findViewById(R.id.tvBookingVideoChat).performClick();
        // next() checks that the started intent targets the video activity and builds it from that
        // intent. The token extra and the patient fields below therefore come from row 0's
        // booking.
        PatientVideoinCurrentBookingActivity call = next((Activity) list.getContext(), PatientVideoinCurrentBookingActivity.class);
        assertEquals("tok-11-7f3a", call.getIntent().getStringExtra("tokenvideo"));
        assertEquals("Jane Wanjiru", ((TextView) call.findViewById(R.id.tvPatientNameVideo)).getText().toString());
        assertEquals("jane@example.com", ((TextView) call.findViewById(R.id.tvPatientEmailVideo)).getText().toString());
        // Ending the call must finish the activity.
        click(call, R.id.btnEndCall);
        assertTrue(call.isFinishing());
    }
}
