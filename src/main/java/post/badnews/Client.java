package post.badnews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import post.badnews.client.LikeResponse;
import post.badnews.client.OnResponseListener;
import post.badnews.client.User;
import post.badnews.message.Message;
import post.badnews.post.Post;

/**
 * The app's calls to its server: form fields go out, JSON comes back. Each ...Asynch call runs on
 * a thread of its own and answers through its listener, onException on any failure. The server's
 * base URL is the server_url string; the logged-in user is kept in the app's preferences.
 */
public class Client {

    private static final String PREFS = "client";

    private final Context context;

    private interface Call<T> {
        T call() throws Exception;
    }

    private Client(Context context) {
        this.context = context;
    }

    public static Client getInstance(Context context) {
        return new Client(context.getApplicationContext());
    }

    /**
     * Returns null while nobody is logged in.
     */
    public User getCurrentUser() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        return id == null ? null : User.createUser(id, prefs.getString("username", null));
    }

    public void findPostsAsynch(OnResponseListener<List<Post>> listener) {
        run(listener, new Call<List<Post>>() {
            @Override
            public List<Post> call() throws Exception {
                return parsePosts(new JSONArray(request("GET", "posts")));
            }
        });
    }

    public void findMessageAsynch(final long postId, OnResponseListener<List<Message>> listener) {
        run(listener, new Call<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                return parseMessages(new JSONArray(request("GET", "posts/" + postId + "/messages")));
            }
        });
    }

    /**
     * Toggles the current user's like on the item of the given type and id.
     */
    public void likeAsynch(final String type, final String id, OnResponseListener<LikeResponse> listener) {
        run(listener, new Call<LikeResponse>() {
            @Override
            public LikeResponse call() throws Exception {
                JSONObject o = new JSONObject(request("POST", "likes",
                        "type", type, "id", id, "user", getCurrentUser().getId()));
                return new LikeResponse(o.getBoolean("liked"));
            }
        });
    }

    /**
     * Answers the user with the user's posts and messages.
     */
    public void loadUserAsynch(final String id, OnResponseListener<User> listener) {
        run(listener, new Call<User>() {
            @Override
            public User call() throws Exception {
                return parseUser(new JSONObject(request("GET", "users/" + id)));
            }
        });
    }

    /**
     * The server finds or creates the user of that name, who then is the current user.
     */
    public void loginAsynch(final String name, OnResponseListener<User> listener) {
        run(listener, new Call<User>() {
            @Override
            public User call() throws Exception {
                User user = parseUser(new JSONObject(request("POST", "login", "name", name)));
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString("id", user.getId()).putString("username", user.getUsername()).commit();
                return user;
            }
        });
    }

    public void addPostAsynch(final Post post, OnResponseListener<? super Post> listener) {
        run(listener, new Call<Post>() {
            @Override
            public Post call() throws Exception {
                String image = null;
                if (post.getAttachment() != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    post.getAttachment().compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                    image = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
                }
                String user = post.getUser() == null ? null : post.getUser().getId();
                return parsePost(new JSONObject(request("POST", "posts", "title", post.getTitle(),
                        "desc", post.getDesc(), "link", post.getLink(), "user", user, "image", image)));
            }
        });
    }

    /**
     * Adds the message to the post: a root when its parent is 0, else a reply to that message.
     */
    public void addMessageAsynch(final long postId, final Message message, OnResponseListener<? super Message> listener) {
        run(listener, new Call<Message>() {
            @Override
            public Message call() throws Exception {
                return parseMessage(new JSONObject(request("POST", "posts/" + postId + "/messages",
                        "text", message.getText(), "parent", String.valueOf(message.getParent()),
                        "user", message.getUser().getId())));
            }
        });
    }

    private <T> void run(final OnResponseListener<? super T> listener, final Call<T> call) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T response;
                try {
                    response = call.call();
                } catch (Exception e) {
                    listener.onException(e);
                    return;
                }
                listener.onResponse(response);
            }
        }).start();
    }

    /**
     * Sends the name and value pairs as form fields, leaving out null values, and returns the
     * answer's body. Any answer but 200 is an IOException.
     */
    private String request(String method, String path, String... fields) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        try {
            if (fields.length > 0) {
                StringBuilder form = new StringBuilder();
                for (int i = 0; i < fields.length; i += 2) {
                    if (fields[i + 1] != null) {
                        form.append(form.length() > 0 ? "&" : "").append(fields[i]).append('=')
                                .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                    }
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(method + " " + path + ": HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String string(JSONObject o, String name) throws JSONException {
        return o.isNull(name) ? null : o.getString(name);
    }

    private static User parseUser(JSONObject o) throws JSONException {
        User user = User.createUser(o.getString("id"), o.getString("username"));
        user.setKarma(o.getInt("karma"));
        if (o.has("posts")) {
            user.setPosts(parsePosts(o.getJSONArray("posts")));
            user.setMessages(parseMessages(o.getJSONArray("messages")));
        }
        return user;
    }

    private static Post parsePost(JSONObject o) throws JSONException {
        Post post = new Post();
        post.setId(o.getLong("id"));
        post.setTitle(string(o, "title"));
        post.setDesc(string(o, "desc"));
        post.setLink(string(o, "link"));
        post.setImage(string(o, "image"));
        post.setTime(o.getLong("time"));
        post.setCommentsSize(o.getInt("commentsSize"));
        post.setUser(o.isNull("user") ? null : parseUser(o.getJSONObject("user")));
        return post;
    }

    private static List<Post> parsePosts(JSONArray array) throws JSONException {
        List<Post> posts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            posts.add(parsePost(array.getJSONObject(i)));
        }
        return posts;
    }

    private static Message parseMessage(JSONObject o) throws JSONException {
        Message message = new Message();
        message.setId(o.getLong("id"));
        message.setText(string(o, "text"));
        message.setParent(o.getLong("parent"));
        message.setLikes(o.getInt("likes"));
        message.setTime(o.getLong("time"));
        message.setUser(parseUser(o.getJSONObject("user")));
        return message;
    }

    private static List<Message> parseMessages(JSONArray array) throws JSONException {
        List<Message> messages = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            messages.add(parseMessage(array.getJSONObject(i)));
        }
        return messages;
    }
}
