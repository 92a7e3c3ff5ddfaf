package post.badnews;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import post.badnews.post.ViewPostActivity;
import post.badnews.stub.StubServer;
import post.badnews.user.LoginActivity;

/**
 * What the screen tests share: the stand-in server on the port of server_url, started for each
 * test, calls that put data on it, and ways to wait for background answers and to reach rows and
 * popup menus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = new StubServer(StubServer.PORT);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Calls the stand-in server with form fields (name, value, ...) and returns its JSON answer. */
    protected static JSONObject call(String method, String path, String... fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StubServer.PORT + "/" + path).openConnection();
        c.setRequestMethod(method);
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Opens the post at position of the launcher's list by tapping it, and waits for its messages. */
    protected static ActivityController<ViewPostActivity> openPost(int position, int messages) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView posts = main.findViewById(R.id.recyclerView);
        waitFor("posts", () -> posts.getAdapter().getItemCount() > position);
        row(posts, position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ViewPostActivity> post = Robolectric.buildActivity(ViewPostActivity.class, intent).setup();
        RecyclerView list = post.get().findViewById(R.id.recyclerView);
        waitFor("messages", () -> list.getAdapter().getItemCount() == messages);
        return post;
    }

    /** Logs in on the login screen. */
    protected static LoginActivity login(String name) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText(name);
        login.findViewById(R.id.login).performClick();
        waitFor("login", login::isFinishing);
        return login;
    }

    /**
     * Runs what the main looper has queued until cond holds (background answers post to it). The
     * looper's clock moves on too, for what Picasso posts with a delay.
     */
    protected static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks the item at position of the popup menu shown last. */
    protected static void clickPopupItem(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView list = findList(windows.get(windows.size() - 1));
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
