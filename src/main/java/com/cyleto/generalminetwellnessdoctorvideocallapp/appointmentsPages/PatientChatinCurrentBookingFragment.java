/*
 * Shows the chat lines of one booking and lets the user add to them. onCreateView reads the
 * booking id and the patient's name from the fragment arguments, binds ListAdapterDocChat to
 * chatList, and starts GetChats. GetChats fetches every line of the booking with a GET request and
 * then replaces the contents of chatList in place. A send posts the text through BackGroundWorker
 * and then starts a new GetChats. The booking id in STRINGBookingId is shared by the send and
 * fetch paths.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.appointmentsPages;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyleto.generalminetwellnessdoctorvideocallapp.R;
import com.cyleto.generalminetwellnessdoctorvideocallapp.calendarUtils.ListAdapterDocChat;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.BackGroundWorker;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.HttpHandler;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.SessionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The chat of one booking. MyAdapter passes the patient's name, the booking id and the doctor id
 * as arguments.
 */
public class PatientChatinCurrentBookingFragment extends Fragment {
    /**
     * Argument keys for the patient's name, which only feed the header.
     */
    private static final String KEY_BOOKED_FOR_FNAME = "F_Name";
    private static final String KEY_BOOKED_FOR_LNAME = "L_Name";
    /**
     * Used both as the argument key and as the query parameter name of the chat request.
     */
    private static final String KEY_BOOKING_ID = "BookingsID";
    /**
     * Each fetched line is stored under these same two keys, which ListAdapterDocChat is given to
     * read.
     */
    private static final String KEY_CHAT_FROM = "chatFrom";
    private static final String KEY_CHAT = "chat";
    private static final String KEY_EMPTY = "";

    /**
     * The adapter holds this same list object, so it is cleared and refilled rather than replaced;
     * a new list would leave the adapter showing the old one.
     */
    private ArrayList<HashMap<String, String>> chatList = new ArrayList<>();
    private ListAdapterDocChat adapter;
    /**
     * Set once from the arguments and read by both the send click and GetChats.
     */
    private String STRINGBookingId;

    public PatientChatinCurrentBookingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_patient_chatin_current_booking, container, false);

        // getArguments must not be null here; a missing key gives a null id, which ends up in the
        // request URL as text.
        STRINGBookingId = getArguments().getString(KEY_BOOKING_ID);
        TextView tvPatientNameChat = v.findViewById(R.id.tvPatientNameChat);
        tvPatientNameChat.setText(getArguments().getString(KEY_BOOKED_FOR_FNAME) + " "
                + getArguments().getString(KEY_BOOKED_FOR_LNAME));

        ListView listViewChat = v.findViewById(R.id.listViewChat);
        // The list is still empty here; GetChats fills it once its fetch is done.
        adapter = new ListAdapterDocChat(getActivity(), chatList);
        listViewChat.setAdapter(adapter);

        final EditText etChat = v.findViewById(R.id.etChat);
        Button btnSendChat = v.findViewById(R.id.btnSendChat);
        btnSendChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String chat = etChat.getText().toString();
                // Empty text is ignored, so no request is made and the field is not cleared.
                if (!KEY_EMPTY.equals(chat)) {
                    // The sender is the logged-in user's id from the session, sent as chatFrom.
                    String userId = new SessionHandler(getActivity().getApplicationContext()).getUserDetails().getUserId();
                    // The order is booking id, sender, then the text.
                    new BackGroundWorker(getActivity()).execute("sendChat", STRINGBookingId, userId, chat);
                    // The field is cleared as soon as the send is queued, before the server has
                    // answered.
                    etChat.setText(KEY_EMPTY);
                    // AsyncTasks run one at a time in order, so the reload sees the new line.
                    new GetChats().execute();
                }
            }
        });

        // The first load, made each time the view is created.
        new GetChats().execute();
        return v;
    }

    /**
     * Fetches the whole chat of the booking on a background thread and hands it to onPostExecute
     * on the main thread.
     */
    private class GetChats extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) {
            ArrayList<HashMap<String, String>> chats = new ArrayList<>();
            String url = System.getProperty("server.url", "https://wellness-api.example/")
                    + "api/wellness/bookingChats.php?BookingsID=" + STRINGBookingId;
            // makeServiceCall returns null when the server cannot be reached, and then an empty
            // list is returned.
            String jsonStr = new HttpHandler().makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    // The reply must be an object with a chats array; each element needs both
                    // chatFrom and chat as strings.
                    JSONArray lines = new JSONObject(jsonStr).getJSONArray("chats");
                    for (int i = 0; i < lines.length(); i++) {
                        JSONObject c = lines.getJSONObject(i);
                        HashMap<String, String> line = new HashMap<>();
                        line.put(KEY_CHAT_FROM, c.getString(KEY_CHAT_FROM));
                        line.put(KEY_CHAT, c.getString(KEY_CHAT));
                        chats.add(line);
                    }
                } catch (JSONException e) {
                    // A bad element stops the loop, but the lines read before it are still
                    // returned.
                    e.printStackTrace();
                }
            }
            return chats;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> chats) {
            // The old lines are always replaced, even by an empty result, so a failed fetch
            // empties the shown chat.
            chatList.clear();
            chatList.addAll(chats);
            adapter.notifyDataSetChanged();
        }
    }
}
