/*
 * Shows booking events as rows, each with a label and two actions, chat and video, and routes
 * those actions into the app's screens. A row hides both actions until the event's date has
 * passed. The chat action puts a chat fragment into the screen_area container, carrying the
 * patient names and the booking and doctor ids. The video action opens the video activity with the
 * token, email and names; when the stored token reads "Null" it instead asks BackGroundWorker to
 * renew it and reloads bookings two seconds later. Neither action does anything until
 * setCustomButtonListner has supplied a listener.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.calendarUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyleto.generalminetwellnessdoctorvideocallapp.R;
import com.cyleto.generalminetwellnessdoctorvideocallapp.appointmentsPages.PatientChatinCurrentBookingFragment;
import com.cyleto.generalminetwellnessdoctorvideocallapp.appointmentsPages.PatientVideoinCurrentBookingActivity;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.BackGroundWorker;
import com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages.AppointmentsInMyProfileFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyAdapter extends ArrayAdapter<Event> {

    /**
     * Bundle keys under which the chat fragment receives the patient's names, the booking id and
     * the doctor id.
     */
    private static final String KEY_BOOKED_FOR_FNAME = "F_Name";
    private static final String KEY_BOOKED_FOR_LNAME = "L_Name";
    private static final String KEY_BOOKING_ID = "BookingsID";
    private static final String KEY_DOCTOR_ID = "Specialist";
    Context mContext;
    customButtonListener customListner;
    private LayoutInflater mInflater;
    /**
     * This is the same list handed to ArrayAdapter, so changes made here are what getCount and
     * getItem see.
     */
    private List<Event> list;
    private Context context;

    // Sets the listener notified when a row button is clicked
    public void setCustomButtonListner(customButtonListener customListner) {
        this.customListner = customListner;
    }

    // Callback for row button clicks
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value);
    }

    public MyAdapter(Context context, List<Event> objects) {
        super(context, R.layout.row, objects);
        mInflater = LayoutInflater.from(context);
        list = objects;
        this.context = context;
    }

    public void addItems(List<Event> events) {
        // Because the list is cleared first, passing this adapter's own list would leave it empty.
        this.list.clear();
        this.list.addAll(events);
        // notifyDataSetChanged makes the ListView rebind its rows with the new events.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.row, parent, false);

            holder = new ViewHolder();
            holder.text = convertView.findViewById(R.id.label);
            holder.tvBookingChat = convertView.findViewById(R.id.tvBookingChat);
            holder.tvBookingVideoChat = convertView.findViewById(R.id.tvBookingVideoChat);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //asign data from the database
        holder.text.setText(list.get(position).getEvents());
        Date currentTime = Calendar.getInstance().getTime();
        // For an event at 10:00, both actions are hidden at 09:59. From 10:00 on, before returns
        // false and they are shown.
        if (currentTime.before(list.get(position).getDate())) {
        holder.tvBookingChat.setVisibility(View.GONE);
        holder.tvBookingVideoChat.setVisibility(View.GONE);
    } else {
        holder.tvBookingChat.setVisibility(View.VISIBLE);
        holder.tvBookingVideoChat.setVisibility(View.VISIBLE);
    }

        // Listeners are attached on every bind, so a recycled row always acts on its current
        // position.
        holder.tvBookingChat.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (customListner != null) {
                customListner.onButtonClickListner(position, list.get(position).getEvents());

                String bookingPatientFname = list.get(position).getBookingPatientFname();
                String bookingPatientLname = list.get(position).getBookingPatientLname();
                String bookingId = list.get(position).getBookingId();
                String doctorId = list.get(position).getDoctorId();

                Fragment fragment = new PatientChatinCurrentBookingFragment();
                // The cast requires the adapter to have been built with an AppCompatActivity
                // context.
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.screen_area, fragment);
                fragmentTransaction.addToBackStack(null);
                // commit only schedules the transaction, so the arguments set below are attached
                // before the fragment is created.
                fragmentTransaction.commit(); // save the changes

                Bundle bundle = new Bundle();
                bundle.putString(KEY_BOOKED_FOR_FNAME, bookingPatientFname);
                bundle.putString(KEY_BOOKED_FOR_LNAME, bookingPatientLname);
                bundle.putString(KEY_BOOKING_ID, bookingId);
                bundle.putString(KEY_DOCTOR_ID, doctorId);

                fragment.setArguments(bundle);
            }
        }
    });

        holder.tvBookingVideoChat.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (customListner != null) {
                customListner.onButtonClickListner(position, list.get(position).getEvents());

                String tokenvideo = list.get(position).getVideoToken();
                String patientEmail = list.get(position).getPatientEmail();
                String bookingPatientFname = list.get(position).getBookingPatientFname();
                String bookingPatientLname = list.get(position).getBookingPatientLname();

                // The token is compared as text, ignoring case, with the word Null.
                if (tokenvideo.equalsIgnoreCase("Null")) {
                    String BookingID = list.get(position).getBookingId();

                    // AllBookings is called 2000 ms after the renewal request starts, on a newly
                    // created AppointmentsInMyProfileFragment.
                    new BackGroundWorker(context).execute("renewToken", BookingID);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() { //refresh the page to get UI changes
                            AppointmentsInMyProfileFragment appointmentsInMyProfileFragment = new AppointmentsInMyProfileFragment();
                            appointmentsInMyProfileFragment.AllBookings();
                        }
                    }, 2000);
                } else {
                    // Otherwise the token, email and names travel as extras to the video activity.
                    Intent intent = new Intent(getContext(), PatientVideoinCurrentBookingActivity.class);
                    intent.putExtra("tokenvideo", tokenvideo);
                    intent.putExtra("patientEmail", patientEmail);
                    intent.putExtra("PatientFName", bookingPatientFname);
                    intent.putExtra("PatientLName", bookingPatientLname);
                    context.startActivity(intent);
                }
            }

        }
    });

        return convertView;
    }

    /**
     * Holds the three views looked up once per inflated row, so later binds skip findViewById.
     */
    static class ViewHolder {
        TextView text;
        TextView tvBookingChat;
        TextView tvBookingVideoChat;
    }
}
