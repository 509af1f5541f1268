/*
 * Answers HTTP requests on a free loopback port by merging the query string and then the body (a
 * JSON object or a url-encoded form) into one parameter map, so a body value replaces a query
 * value of the same name, and dispatching on the last path segment against in-memory lists of
 * users, bookings, chats, posts and comments. A page name it does not know, or a JSON body that
 * fails to parse or holds a non-string value, gets a 404. Calls to answer are synchronized on the
 * instance, so requests that change the lists run one at a time.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * A stand-in for the app's own web server, whose PHP API is not part of this code. It serves each
 * path the app calls on loopback, from memory, seeded with two users, their bookings, chat lines
 * and community posts. start() points the app at it through the server.url property. Action
 * paths answer a short message, list paths answer JSON.
 */
public class StandInServer {
    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<Map<String, String>> bookings = new ArrayList<>();
    private final List<Map<String, String>> chats = new ArrayList<>();
    private final List<Map<String, String>> posts = new ArrayList<>();
    private final List<Map<String, String>> comments = new ArrayList<>();
    private final HttpServer server;
    private int nextId = 100;

    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        InetSocketAddress address = standIn.server.getAddress();
        System.setProperty("server.url", "http://" + address.getHostString() + ":" + address.getPort() + "/");
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private StandInServer() throws IOException {
        users.add(row("Users_ID", "1", "Username", "jane@example.com", "Password", "jane123", "F_Name", "Jane",
                "L_Name", "Wanjiru", "CellPhone", "0711000001", "DateRegistered", "2026-01-10", "DOB", "1990-05-04",
                "Gender", "Female", "ProfilePic", "null", "Packages", "Family", "MaritalStatus", "Yes",
                "Premiums", "1500", "Title", "Family Cover"));
        users.add(row("Users_ID", "2", "Username", "john@example.com", "Password", "john123", "F_Name", "John",
                "L_Name", "Otieno", "CellPhone", "0722000002", "DateRegistered", "2026-03-02", "DOB", "1985-11-20",
                "Gender", "Male", "ProfilePic", "john.jpg", "Packages", "Single", "MaritalStatus", "No",
                "Premiums", "900", "Title", "Single Cover"));
        long now = System.currentTimeMillis();
        bookings.add(booking("11", now - 3600000L, "tok-11-7f3a"));
        bookings.add(booking("12", now - 7200000L, "Null"));
        bookings.add(booking("13", now + 3 * 86400000L, "Null"));
        chats.add(row("BookingsID", "11", "chatFrom", "7", "chat", "Good morning Jane, how are you feeling today?"));
        chats.add(row("BookingsID", "11", "chatFrom", "1", "chat", "Better, thank you doctor."));
        posts.add(row("idminetcommunity", "21", "AddedBy", "1", "DatePosted", "2026-12-01",
                "Contents", "Walked 5 km this morning!", "PostImages", "null", "Likes", "2"));
        posts.add(row("idminetcommunity", "22", "AddedBy", "2", "DatePosted", "2026-12-02",
                "Contents", "First park run done.", "PostImages", "communityimages/run.jpg", "Likes", "0"));
        comments.add(row("idminetcommunity", "31", "PostID", "22", "AddedBy", "1", "DatePosted", "2026-12-03",
                "Contents", "Well done John!"));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                try {
                    Map<String, String> params = new HashMap<>();
                    readForm(exchange.getRequestURI().getRawQuery(), params);
                    Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                    String body = scanner.hasNext() ? scanner.next() : "";
                    if (body.startsWith("{")) {
                        JSONObject json = new JSONObject(body);
                        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            params.put(key, json.getString(key));
                        }
                    } else {
                        readForm(body, params);
                    }
                    String path = exchange.getRequestURI().getPath();
                    answer = answer(path.substring(path.lastIndexOf('/') + 1), params);
                } catch (JSONException e) {
                    answer = null;
                }
                byte[] bytes = (answer == null ? "Not found" : answer).getBytes("UTF-8");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    private synchronized String answer(String page, Map<String, String> p) throws JSONException {
        Map<String, String> user = find(users, "Users_ID", p.get("Users_ID"));
        switch (page) {
            case "login.php":
                user = find(users, "Username", p.get("Username"));
                if (user == null || !user.get("Password").equals(p.get("Password"))) {
                    return new JSONObject().put("status", 1).put("message", "Invalid username or password").toString();
                }
                return profile(user);
            case "updateProfileSessionHandler.php":
                user = find(users, "Username", p.get("Username"));
                if (user == null) {
                    return new JSONObject().put("status", 1).put("message", "No account for " + p.get("Username")).toString();
                }
                return profile(user);
            case "resetPassword.php":
                if (find(users, "Username", p.get("Username")) == null) {
                    return "No account is registered with " + p.get("Username");
                }
                return "A password reset link has been sent to " + p.get("Username");
            case "editProfile.php":
                if (user == null) {
                    return "No such user";
                }
                for (String key : new String[]{"Username", "F_Name", "L_Name", "CellPhone", "Gender", "MaritalStatus"}) {
                    user.put(key, p.get(key));
                }
                return "Profile updated";
            case "changePassword.php":
                if (user == null || !user.get("Password").equals(p.get("CurrentPassword"))) {
                    return "Current password is wrong";
                }
                user.put("Password", p.get("NewPassword"));
                return "Password changed";
            case "patientBookings.php":
                return list("bookings", filter(bookings, "Users_ID", p.get("Users_ID")));
            case "renewToken.php":
                Map<String, String> booking = find(bookings, "BookingsID", p.get("BookingsID"));
                if (booking == null) {
                    return "No such booking";
                }
                booking.put("VideoToken", UUID.randomUUID().toString());
                return "Video token renewed";
            case "bookingChats.php":
                return list("chats", filter(chats, "BookingsID", p.get("BookingsID")));
            case "sendChat.php":
                chats.add(row("BookingsID", p.get("BookingsID"), "chatFrom", p.get("chatFrom"), "chat", p.get("chat")));
                return "Message sent";
            case "viewCommunity.php":
                return list("minetcommunity", withAuthors(posts));
            case "viewCommunityComments.php":
                return list("minetcommunity", withAuthors(filter(comments, "PostID", p.get("PostID"))));
            case "addLike.php":
                Map<String, String> liked = find(posts, "idminetcommunity", p.get("PostID"));
                if (liked == null) {
                    return "No such post";
                }
                liked.put("Likes", String.valueOf(Integer.parseInt(liked.get("Likes")) + 1));
                return "You liked this post";
            case "addCommunityComment.php":
                comments.add(row("idminetcommunity", String.valueOf(nextId++), "PostID", p.get("PostID"),
                        "AddedBy", p.get("Users_ID"), "DatePosted", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                        "Contents", p.get("Comment")));
                return "Comment added";
            case "deleteMinetCommunity.php":
                Map<String, String> post = find(posts, "idminetcommunity", p.get("idminetcommunity"));
                if (post == null || !post.get("AddedBy").equals(p.get("Users_ID"))) {
                    return "You can only delete your own posts";
                }
                posts.remove(post);
                return "Post deleted";
            default:
                return null;
        }
    }

    private Map<String, String> booking(String id, long time, String token) {
        return row("BookingsID", id, "Users_ID", "1", "BookingDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)),
                "F_Name", "Jane", "L_Name", "Wanjiru", "PatientEmail", "jane@example.com",
                "Specialist", "7", "SpecialistName", "Dr Amina Said", "VideoToken", token);
    }

    private String profile(Map<String, String> user) throws JSONException {
        JSONObject json = new JSONObject(user);
        json.remove("Password");
        return json.put("status", 0).toString();
    }

    private List<Map<String, String>> withAuthors(List<Map<String, String>> rows) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, String> author = find(users, "Users_ID", r.get("AddedBy"));
            Map<String, String> copy = new LinkedHashMap<>(r);
            copy.put("F_Name", author.get("F_Name"));
            copy.put("L_Name", author.get("L_Name"));
            copy.put("ProfilePic", author.get("ProfilePic"));
            result.add(copy);
        }
        return result;
    }

    private static String list(String name, List<Map<String, String>> rows) throws JSONException {
        return new JSONObject().put(name, new JSONArray(rows)).toString();
    }

    private static List<Map<String, String>> filter(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> r : rows) {
            if (r.get(key).equals(value)) {
                result.add(r);
            }
        }
        return result;
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> found = filter(rows, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static void readForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }
}
