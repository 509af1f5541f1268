/*
 * Posts one form-encoded action to the server on a background thread and shows the server's reply
 * as a toast. The first execute parameter chooses the action, which fixes the endpoint and the
 * field names. postData pairs those names with the remaining parameters by position. Wellness
 * actions and community actions have different default bases, but both take the server.url
 * property when it is set. An unknown action, or a failure to connect, is reported through the
 * same toast.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Sends one action to the server. The first parameter is the action type and the rest are its
 * values, in the order the callers pass them. The server's answer is shown as a toast.
 */
public class BackGroundWorker extends AsyncTask<String, Void, String> {

    /**
     * The context the toast is shown in, kept from construction until onPostExecute.
     */
    private Context context;

    public BackGroundWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is the action; an empty params array throws here.
        String type = params[0];
        // When server.url is set, both bases start with it, and only the path parts differ.
        String wellnessUrl = System.getProperty("server.url", "https://wellness-api.example/") + "api/wellness/";
        String communityUrl = System.getProperty("server.url", "https://api.example/") + "CommunityAPI/";

        // Each action names the values that follow the type, in the same order.
        if (type.equals("reset")) {
            // Each branch names as many fields as that action takes values; extra values after
            // them are not sent.
            return postData(wellnessUrl + "resetPassword.php", params, "Username");
        } else if (type.equals("renewToken")) {
            return postData(wellnessUrl + "renewToken.php", params, "BookingsID");
        } else if (type.equals("editProfile")) {
            return postData(wellnessUrl + "editProfile.php", params,
                    "Username", "F_Name", "L_Name", "CellPhone", "Gender", "MaritalStatus", "Users_ID");
        } else if (type.equals("changePassword")) {
            return postData(wellnessUrl + "changePassword.php", params, "Users_ID", "CurrentPassword", "NewPassword");
        } else if (type.equals("sendChat")) {
            return postData(wellnessUrl + "sendChat.php", params, "BookingsID", "chatFrom", "chat");
        } else if (type.equals("addCommunityComment")) {
            return postData(communityUrl + "addCommunityComment.php", params, "Users_ID", "Comment", "PostID");
        } else if (type.equals("DeleteMinetCommunity")) {
            return postData(communityUrl + "deleteMinetCommunity.php", params, "Users_ID", "idminetcommunity", "PostImages");
        } else if (type.equals("addLike")) {
            return postData(communityUrl + "addLike.php", params, "Users_ID", "PostID");
        }
        // This text becomes the toast, so an unknown action is shown to the user instead of
        // failing silently.
        return "Unknown request " + type;
    }

    /**
     * POSTs params[1..] form-encoded under the given names and returns the server's answer.
     */
    private String postData(String address, String[] params, String... names) {
        try {
            StringBuilder post_data = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                if (i > 0) {
                    post_data.append("&");
                }
                // Both name and value are URL-encoded, so spaces and ampersands in the text do not
                // break the pairs apart.
                post_data.append(URLEncoder.encode(names[i], "UTF-8")).append("=")
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(address).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(post_data.toString().getBytes("UTF-8"));
            outputStream.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            // The \A delimiter makes the whole body one token, so next returns the full reply; an
            // empty body gives an empty string.
            Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
            String result = scanner.hasNext() ? scanner.next() : "";
            inputStream.close();
            return result;
        } catch (IOException e) {
            return "Could not reach the server";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread with whatever doInBackground returned, whether it is the
        // server's reply or one of the local messages.
        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
    }
}
