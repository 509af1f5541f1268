/*
 * Shows community posts, each one a map of string fields, as rows of the list_chats layout and
 * turns taps on a row into server actions. getView fills a row from its map and shows the delete
 * control only on the logged-in user's own posts. It also binds fresh click handlers that send a
 * comment, a like or a delete through BackGroundWorker. Tapping the comments text stores a request
 * address in the shared url field and starts GetAllChats, which fetches that post's comments off
 * the UI thread and shows them in a dialog through ComponentAdapter.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.minetCommunityPages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.generalminetwellnessdoctorvideocallapp.R;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.BackGroundWorker;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.HttpHandler;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.SessionHandler;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Populates the community posts list view
 */
public class ListAdapter extends ArrayAdapter<HashMap<String, String>> {


    /**
     * This is the same list handed to the superclass constructor; rows are read through getItem,
     * not through this field.
     */
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    private Context context;
    /**
     * Told about a tap on a row's comment, delete or like control, with the row position and the
     * post author's first name; it fires before the action itself.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value);
    }

    /**
     * Stays null until setCustomButtonListner is called, and while it is null those three controls
     * do nothing when tapped.
     */
    customButtonListener customListner;


    /**
     * These are field names in each post map. Rows also read AddedBy, PostImages, ProfilePic and
     * Likes by literal key, and the first three must be present in every map because their values
     * are compared directly.
     */
    private static final String KEY_ID_MINET_COMMUNITY = "idminetcommunity";
    private static final String KEY_FIRST_NAME = "F_Name";
    private static final String KEY_LAST_NAME = "L_Name";
    private static final String KEY_DATE_POSTED = "DatePosted";
    private static final String KEY_CONTENTS = "Contents";
    private static final String KEY_PROFILE_IMAGES = "ProfilePic";
    private static final String KEY_POST_TYPE = "PostType";
    private TextView noDataChats;
    /**
     * Each finished GetAllChats run replaces this with an adapter over that run's comments.
     */
    ComponentAdapter array_adapter;

    /**
     * The comments tap writes this just before it creates a GetAllChats, and that task copies it
     * when it is constructed.
     */
    String url;

    /**
     * Supplies the logged-in user whose id decides whether the delete control shows and is sent
     * with every comment, like and delete.
     */
    private SessionHandler session = new SessionHandler(getContext());

    /**
     * Fetches the comments for the post whose URL was stored in url just before it was created. It
     * then shows them in a dialog.
     */
    public class GetAllChats extends AsyncTask<Void, Void, Void> {

        // Each run keeps the address it was created with and its own comments, so a second tap
        // changes neither. The list is cleared on the UI thread and filled on the background thread.
        private final String url = ListAdapter.this.url;
        List<Component> allChatsList = new ArrayList<Component>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            allChatsList.clear();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The fetch runs here, off the UI thread; a null response leaves the list empty, which
            // onPostExecute reports as no comments.
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);
            // The list was just cleared and belongs to this run alone.
            if(allChatsList.isEmpty()) {
                if (jsonStr != null) {
                    try {
                        // The response must be an object whose minetcommunity array holds one
                        // object per comment, and each object needs all six keys read below.
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        // Getting JSON Array node
                        JSONArray chats = jsonObj.getJSONArray("minetcommunity");

                        // looping through all comments
                        for (int i = 0; i < chats.length(); i++) {
                            // getString throws on a missing key, which ends the loop in the catch
                            // and keeps only the comments read so far. For example, if the second
                            // of three entries lacks F_Name, only the first comment is shown.
                            JSONObject c = chats.getJSONObject(i);

                            final String id = c.getString("idminetcommunity");
                            final String contents = c.getString("Contents");
                            final String datePosted = c.getString("DatePosted");
                            final String profilePic = c.getString("ProfilePic");
                            final String fname = c.getString("F_Name");
                            final String lname = c.getString("L_Name");

                            Component component = new Component(fname, lname, datePosted, contents, profilePic);
                            allChatsList.add(component);
                        }

                    } catch (final JSONException e) {

                    }
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Built even when the list is empty, so array_adapter always reflects the most recent
            // finished run.
            array_adapter = new ComponentAdapter(context, R.layout.list_comments, allChatsList);

            // With a null context nothing is shown at all, neither the toast nor the dialog.
            if (context !=null)
            {
                // An empty list, whether from a null response, an array with no entries or a parse
                // error before the first entry, gives only a short toast.
                if (allChatsList.isEmpty())
                {
                    Toast.makeText(context, "No Comments available for this Post", Toast.LENGTH_SHORT).show();

                }
                else
                {
                    // Each run builds a new dialog with no title bar and a transparent window
                    // background behind the list_dialog layout; its button only dismisses it.
                    final Dialog list_dialog = new Dialog(context);
                    list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    list_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    list_dialog.setContentView(R.layout.list_dialog);

                    ListView list = list_dialog.findViewById(R.id.component_list);
                    list.setAdapter(array_adapter);

                    Button positiveButton = list_dialog.findViewById(R.id.positive_button);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            list_dialog.dismiss();
                        }
                    });


                    list_dialog.show();
                }

            }

        }
    }

    /**
     * Gives the superclass data as its list and keeps context for inflating rows, building dialogs
     * and starting BackGroundWorker tasks.
     */
    public ListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, R.layout.list_chats, data);

        this.data = data;
        this.context = context;
    }

    /**
     * Replaces any earlier listener; passing null turns the comment, delete and like controls off
     * again.
     */
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    /**
     * Caches a row's view lookups and is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    public class ViewHolder {
        TextView tvFnameChat;
        TextView tvLnameChat;
        TextView PostDateChat;
        TextView tvPostChat;
        CircleImageView profile_image_chat;
        ImageView imageViewChat;
        TextView idDeleteChat;
        TextView tvLikesChat;
        TextView tvCommentsByCommunityChat;
        EditText etResponseChat;
        Button btnUpdate;

    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means the list has no row to recycle, so the layout is inflated and its
        // views are looked up once.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_chats, null);
            viewHolder = new ViewHolder();

            viewHolder.tvFnameChat = view.findViewById(R.id.tvFnameChat);
            viewHolder.tvLnameChat = view.findViewById(R.id.tvLnameChat);
            viewHolder.PostDateChat = view.findViewById(R.id.PostDateChat);
            viewHolder.tvPostChat = view.findViewById(R.id.tvPostChat);
            viewHolder.profile_image_chat = view.findViewById(R.id.profile_image_chat);
            viewHolder.imageViewChat = view.findViewById(R.id.imageViewChat);
            viewHolder.idDeleteChat = view.findViewById(R.id.idDeleteChat);
            viewHolder.tvLikesChat = view.findViewById(R.id.tvLikesChat);
            viewHolder.tvCommentsByCommunityChat = view.findViewById(R.id.tvCommentsByCommunityChat);
            viewHolder.etResponseChat = view.findViewById(R.id.etResponseChat);
            viewHolder.btnUpdate = view.findViewById(R.id.btnUpdateChat);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // temp is final so the click handlers below keep this post's map. Each call replaces the
        // handlers, so after the row is recycled for another position, its taps act on the new
        // post.
        final HashMap<String, String> temp = getItem(position);

        // The session is read on each bind, and the delete control shows only when AddedBy equals
        // the user id, ignoring case.
        User user = session.getUserDetails();
        if (temp.get("AddedBy").equalsIgnoreCase(user.getUserId())) {
            viewHolder.idDeleteChat.setVisibility(View.VISIBLE);
        } else {
            // a recycled row may have shown it for the user's own post
            viewHolder.idDeleteChat.setVisibility(View.GONE);
        }

        if (temp.get("PostImages").equalsIgnoreCase("null")) {

            viewHolder.imageViewChat.setVisibility(View.GONE);

        } else {

            // a recycled row may have hidden the image
            viewHolder.imageViewChat.setVisibility(View.VISIBLE);

            String url = "https://portal.example/" + temp.get("PostImages");

            // Picasso loads the image from the url
            Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.profilepic)
                    .error(R.drawable.samson)
                    .into(viewHolder.imageViewChat);

        }


        // The same null-text test decides the profile picture. Loading the default through Picasso
        // also cancels any earlier load still pending for this recycled view, which would
        // otherwise overwrite it.
        if (temp.get("ProfilePic").equalsIgnoreCase("null")) {

            // Picasso loads the default profile picture
            Picasso.get()
                    .load(R.drawable.profilepic)
                    .placeholder(R.drawable.profilepic)
                    .error(R.drawable.profilepic)
                    .into(viewHolder.profile_image_chat);

        } else {

            // Here a failed load shows samson rather than the placeholder picture that the comment
            // rows fall back to.
            String url = "https://portal.example/profilepics/" + temp.get("ProfilePic");

            // Picasso loads the image from the url
            Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.profilepic)
                    .error(R.drawable.samson)
                    .into(viewHolder.profile_image_chat);

        }


        viewHolder.tvFnameChat.setText(temp.get(KEY_FIRST_NAME));
        viewHolder.tvLnameChat.setText(temp.get(KEY_LAST_NAME));
        viewHolder.PostDateChat.setText(temp.get(KEY_DATE_POSTED));
        viewHolder.tvPostChat.setText(temp.get(KEY_CONTENTS));
        // Likes is shown as received, so 5 gives Like (5), and a missing key gives Like (null).
        viewHolder.tvLikesChat.setText("Like (" + temp.get("Likes") + ")");


        //If you click add comment button
        viewHolder.btnUpdate.setOnClickListener(new View.OnClickListener() {

            // The listener is told first; then the comment is checked and sent.
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position, temp.get(KEY_FIRST_NAME));

                    String comment = viewHolder.etResponseChat.getText().toString();

                    // Only exactly empty text is refused, so a comment of spaces alone is still
                    // sent.
                    if (comment.equals("")) {
                        viewHolder.etResponseChat.requestFocus();
                        Toast.makeText(context, "Comment is empty", Toast.LENGTH_SHORT).show();
                    } else {

                        User user = session.getUserDetails();

                        String idWellnessUsers = user.getUserId();
                        String PostID = temp.get(KEY_ID_MINET_COMMUNITY);

                        BackGroundWorker backGroundWorker = new BackGroundWorker(context);
                        // The arguments are the action name, user id, comment and post id, in that
                        // order. The field is cleared only after the comment string was captured,
                        // so the sent text is unaffected.
                        backGroundWorker.execute("addCommunityComment", idWellnessUsers, comment, PostID);
                        viewHolder.etResponseChat.getText().clear();

                    }
                }
            }
        });

        //If you click the delete image
        viewHolder.idDeleteChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position, temp.get(KEY_FIRST_NAME));
                    // Choosing Yes sends the delete and Cancel only closes; each is matched by
                    // comparing the tapped option's text.
                    final CharSequence[] options = {"Yes", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Delete this Post!");
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (options[which].equals("Yes")) {
                                User user = session.getUserDetails();
                                String idWellnessUsers = user.getUserId();
                                String idminetcommunity = temp.get(KEY_ID_MINET_COMMUNITY);
                                String postImages = temp.get("PostImages");
                                BackGroundWorker backGroundWorker = new BackGroundWorker(context);
                                // Sends the action name, the user id, the post id and the post's
                                // PostImages value, which may be the text null.
                                backGroundWorker.execute("DeleteMinetCommunity", idWellnessUsers, idminetcommunity, postImages);


                            } else if (options[which].equals("Cancel")) {
                                dialog.dismiss();
                            }

                        }
                    });

                    builder.show();
                }
            }
        });

        //If you click the likes button

        viewHolder.tvLikesChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position, temp.get(KEY_FIRST_NAME));

                    User user = session.getUserDetails();

                    String idWellnessUsers = user.getUserId();
                    String PostID = temp.get(KEY_ID_MINET_COMMUNITY);

                    BackGroundWorker backGroundWorker = new BackGroundWorker(context);
                    // Each tap sends another addLike with the user id and post id; the Like count
                    // text on this row is not changed here.
                    backGroundWorker.execute("addLike", idWellnessUsers, PostID);


                }
            }
        });

        //If you click view comments

        viewHolder.tvCommentsByCommunityChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other three controls, this one works without a listener.
                String PostID = temp.get(KEY_ID_MINET_COMMUNITY);


                // Set before GetAllChats is created, because it keeps the url it was created with.
                // PostID is appended as is.
                url = System.getProperty("server.url", "https://api.example/") + "CommunityAPI/viewCommunityComments.php?PostID=" + PostID;
                // Each tap starts a new task because an AsyncTask runs only once, so two quick
                // taps can open two dialogs.
                new GetAllChats().execute();

            }
        });


        return view;
    }

}
