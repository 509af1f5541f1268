/*
 * Turns a list of Component comments into rows of the list_comments layout for the comments
 * dialog. getView reuses a recycled row when it is given one and otherwise inflates a new one. It
 * then looks up the row's views again on every call and fills in the names, the date, the comment
 * and a round profile picture that Picasso loads asynchronously.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.minetCommunityPages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyleto.generalminetwellnessdoctorvideocallapp.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Binds comment components to the rows of the comments list
 */
public class ComponentAdapter extends ArrayAdapter<Component> {

    public ComponentAdapter(Context context, int resource, List<Component> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Only a fresh row is inflated; a recycled row keeps its views, and every field is
        // rewritten below, so no text from the earlier comment carries over.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.list_comments, null);

        }

        Component p = getItem(position);

        TextView tvFnameComment = v.findViewById(R.id.tvFnameComment);
        TextView tvLnameComment = v.findViewById(R.id.tvLnameComment);
        TextView PostDateComment = v.findViewById(R.id.PostDateComment);
        TextView tvPostComment =  v.findViewById(R.id.tvPostComment);
        CircleImageView profile_image_comment =  v.findViewById(R.id.profile_image_comment);

        tvFnameComment.setText(p.getFname());
        tvLnameComment.setText(p.getLname());
        PostDateComment.setText(p.getCommentDate());
        tvPostComment.setText(p.getComment());

        String url = "https://portal.example/profilepics/" + p.getProfilePic();

        // Picasso loads the image from the url
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.profilepic)
                .error(R.drawable.profilepic)
                .into(profile_image_comment);

        return v;

    }
}
