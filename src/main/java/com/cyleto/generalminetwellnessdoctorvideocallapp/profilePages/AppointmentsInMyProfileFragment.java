/*
 * Shows the logged-in user's bookings in a calendar and in a list. onCreateView stores the
 * calendar, a new MyAdapter and the user id in static fields, and then calls AllBookings.
 * GetAllBookings fetches the bookings with a GET request, turns each one into an Event, gives them
 * to the adapter, and marks their days on the calendar. Because the fields are static, AllBookings
 * run from any instance refreshes the views of the last created view. onCreateView must have run
 * once before any call to AllBookings.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyleto.generalminetwellnessdoctorvideocallapp.R;
import com.cyleto.generalminetwellnessdoctorvideocallapp.calendarUtils.Event;
import com.cyleto.generalminetwellnessdoctorvideocallapp.calendarUtils.EventDecorator;
import com.cyleto.generalminetwellnessdoctorvideocallapp.calendarUtils.MyAdapter;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.HttpHandler;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.SessionHandler;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the logged-in user's bookings in a calendar, with a dot on each booking day, and in a list.
 */
public class AppointmentsInMyProfileFragment extends Fragment {
    /**
     * JSON field names of each booking in the reply; all eight must be present as strings.
     */
    private static final String KEY_BOOKING_ID = "BookingsID";
    private static final String KEY_BOOKING_DATE = "BookingDate";
    private static final String KEY_FIRST_NAME = "F_Name";
    private static final String KEY_LAST_NAME = "L_Name";
    private static final String KEY_DOCTOR_ID = "Specialist";
    private static final String KEY_DOCTOR_NAME = "SpecialistName";
    private static final String KEY_VIDEO_TOKEN = "VideoToken";
    private static final String KEY_PATIENT_EMAIL = "PatientEmail";

    /**
     * MyAdapter reloads the bookings through a new instance of this fragment that was never shown,
     * so what AllBookings refreshes is kept here, shared by all instances.
     */
    private static MaterialCalendarView calendarView;
    /**
     * Replaced by a new adapter each time the view is created, so a refresh goes to the newest
     * view.
     */
    private static MyAdapter adapter;
    /**
     * The id of the logged-in user at the last onCreateView; it is sent as the query parameter.
     */
    private static String STRINGUserId;

    public AppointmentsInMyProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_appointments_in_my_profile, container, false);

        calendarView = v.findViewById(R.id.calendarView);
        ListView listViewBookings = v.findViewById(R.id.listViewBookings);

        // Starts empty; the fetched events are given to it in onPostExecute.
        adapter = new MyAdapter(getActivity(), new ArrayList<Event>());
        // The chat and video buttons act only once a listener is set. MyAdapter opens them itself.
        adapter.setCustomButtonListner(new MyAdapter.customButtonListener() {
            @Override
            public void onButtonClickListner(int position, String value) {
            }
        });
        listViewBookings.setAdapter(adapter);

        // Set before AllBookings, because the background fetch reads it.
        STRINGUserId = new SessionHandler(getActivity().getApplicationContext()).getUserDetails().getUserId();
        AllBookings();
        return v;
    }

    /**
     * Public so it can run on any instance; it depends only on the static fields.
     */
    public void AllBookings() {
        new GetAllBookings().execute();
    }

    /**
     * Static, so it reads the static fields and holds no reference to a fragment instance.
     */
    private static class GetAllBookings extends AsyncTask<Void, Void, List<Event>> {

        @Override
        protected List<Event> doInBackground(Void... arg0) {
            List<Event> events = new ArrayList<>();
            // The base comes from server.url, or a default base address when it is unset.
            String url = System.getProperty("server.url", "https://wellness-api.example/")
                    + "api/wellness/patientBookings.php?Users_ID=" + STRINGUserId;
            String jsonStr = new HttpHandler().makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    JSONArray bookings = new JSONObject(jsonStr).getJSONArray("bookings");
                    // BookingDate must match this pattern exactly, with the time down to the
                    // second; any other form throws a ParseException.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    for (int i = 0; i < bookings.length(); i++) {
                        JSONObject b = bookings.getJSONObject(i);
                        String bookingDate = b.getString(KEY_BOOKING_DATE);
                        // The raw date text is kept in the description, while the parsed Date
                        // drives the calendar.
                        events.add(new Event(sdf.parse(bookingDate),
                                "Booking at " + bookingDate + " with " + b.getString(KEY_DOCTOR_NAME),
                                b.getString(KEY_FIRST_NAME), b.getString(KEY_LAST_NAME),
                                b.getString(KEY_BOOKING_ID), b.getString(KEY_DOCTOR_ID),
                                b.getString(KEY_VIDEO_TOKEN), b.getString(KEY_PATIENT_EMAIL)));
                    }
                } catch (JSONException | ParseException e) {
                    // A bad booking stops the loop, but the events built before it are still
                    // returned.
                    e.printStackTrace();
                }
            }
            // Empty when the server cannot be reached, which leaves no booking dots.
            return events;
        }

        @Override
        protected void onPostExecute(List<Event> events) {
            // Receives the whole fetched list.
            adapter.addItems(events);

            List<CalendarDay> dates = new ArrayList<>();
            for (Event event : events) {
                // Each booking day gets one entry, and two bookings on the same day give the same
                // day twice.
                dates.add(CalendarDay.from(event.getDate()));
            }
            // The old decorators are removed first, so a refresh redraws the dots from this result
            // and does not add to the dots already there.
            calendarView.removeDecorators();
            calendarView.addDecorator(new EventDecorator(Color.RED, dates));
        }
    }
}
