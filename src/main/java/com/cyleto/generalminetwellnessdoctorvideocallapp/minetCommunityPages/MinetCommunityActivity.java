/*
 * Lists the community posts. onCreate starts GetAllPosts, which fetches every post with a GET
 * request on a background thread. Each post is copied into a map under the names in KEYS_POST.
 * onPostExecute builds a new ListAdapter over those maps, sets a listener and binds the adapter to
 * the list view. The posts are loaded only once per creation of this activity.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.minetCommunityPages;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyleto.generalminetwellnessdoctorvideocallapp.R;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the community posts. ListAdapter shows each one with its Like, Comment, Delete and View
 * comments actions.
 */
public class MinetCommunityActivity extends AppCompatActivity {

    /**
     * The keys ListAdapter reads from each post.
     */
    private static final String[] KEYS_POST = {"idminetcommunity", "F_Name", "L_Name", "DatePosted",
            "Contents", "ProfilePic", "PostImages", "Likes", "AddedBy"};

    /**
     * Found in onCreate before the fetch starts, so it is set by the time onPostExecute uses it.
     */
    private ListView listViewCommunity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minet_community);
        listViewCommunity = findViewById(R.id.listViewCommunity);
        // The fetch is started on every onCreate, so a rotation or a recreation loads the posts
        // again.
        new GetAllPosts().execute();
    }

    private class GetAllPosts extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) {
            ArrayList<HashMap<String, String>> posts = new ArrayList<>();
            // The base comes from server.url, or a default base address when it is unset.
            String url = System.getProperty("server.url", "https://api.example/") + "CommunityAPI/viewCommunity.php";
            String jsonStr = new HttpHandler().makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    // The reply must be an object with a minetcommunity array.
                    JSONArray community = new JSONObject(jsonStr).getJSONArray("minetcommunity");
                    for (int i = 0; i < community.length(); i++) {
                        JSONObject c = community.getJSONObject(i);
                        HashMap<String, String> post = new HashMap<>();
                        for (String key : KEYS_POST) {
                            // Each post must have every key in KEYS_POST, or getString throws and
                            // the loop stops; the posts read before it are still kept.
                            post.put(key, c.getString(key));
                        }
                        posts.add(post);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Empty when the server cannot be reached or the reply has no posts, which gives an
            // empty list.
            return posts;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> posts) {
            // A new adapter is made for each result instead of updating an old one.
            ListAdapter adapter = new ListAdapter(MinetCommunityActivity.this, posts);
            // Like, Comment and Delete act only once a listener is set. ListAdapter runs them itself.
            adapter.setCustomButtonListner(new ListAdapter.customButtonListener() {
                @Override
                public void onButtonClickListner(int position, String value) {
                }
            });
            // The adapter is only set after the listener is in place.
            listViewCommunity.setAdapter(adapter);
        }
    }
}
