/*
 * Binds chat messages to rows that show each message on one of two sides. Each message is a map
 * with "chat" text and a "chatFrom" sender id. The sender id is compared with the user id from the
 * stored session: the logged-in user's own messages go in one text view and all others in the
 * other. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.calendarUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyleto.generalminetwellnessdoctorvideocallapp.R;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.SessionHandler;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.User;

import java.util.ArrayList;
import java.util.HashMap;

public class ListAdapterDocChat extends ArrayAdapter<HashMap<String,String>> {

    customButtonListener customListner;
    private Context context;
    private ArrayList<HashMap<String,String>> data = new ArrayList<>();
    /**
     * Field initializers run after the ArrayAdapter constructor, so getContext already returns the
     * context passed to it.
     */
    private SessionHandler session = new SessionHandler(getContext());

    // Sets the listener notified when a row button is clicked
    public void setCustomButtonListner(customButtonListener customListner) {
        this.customListner = customListner;
    }

    // Callback for row button clicks
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value);
    }


    public ListAdapterDocChat(Context context, ArrayList<HashMap<String,String>> t) {
        super(context, R.layout.list_chats,t);
        data = t;
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A fresh row is inflated and its two text views are looked up once; later binds reuse
        // them from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_doctor_chat, null);
            mViewHolder = new ViewHolder();

            // cast all view items defined in your layout
            mViewHolder.tvMessageUser = convertView.findViewById(R.id.tvMessageUser);
            mViewHolder.tvMessageDoctor = convertView.findViewById(R.id.tvMessageDoctor);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final HashMap<String,String> item = getItem(position);

        // Read for every row; getUserDetails returns null once the session's expiry time has
        // passed.
        User user = session.getUserDetails();
        // Both visibilities are set on every bind because a recycled row may still show the other
        // side from its previous message.
        if(item.get("chatFrom").equalsIgnoreCase(user.getUserId())) {
            mViewHolder.tvMessageDoctor.setVisibility(View.GONE);
            mViewHolder.tvMessageUser.setVisibility(View.VISIBLE);
            mViewHolder.tvMessageUser.setText(item.get("chat"));
        } else{
            mViewHolder.tvMessageUser.setVisibility(View.GONE);
            mViewHolder.tvMessageDoctor.setVisibility(View.VISIBLE);
            mViewHolder.tvMessageDoctor.setText(item.get("chat"));
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tvMessageUser;
        TextView tvMessageDoctor;

    }


}
