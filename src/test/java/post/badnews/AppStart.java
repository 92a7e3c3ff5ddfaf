package post.badnews;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;

import post.badnews.post.Post;
import post.badnews.post.PostAdapter;
import post.badnews.stub.StubServer;

/**
 * Starts the app under Robolectric, the Android host here: the launcher activity against the
 * stand-in server, which it starts unless one already answers on its port, and prints the posts
 * it shows. Not a test: run it with mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        StubServer server = null;
        try {
            server = new StubServer(StubServer.PORT);
            server.start();
        } catch (BindException e) {
            System.out.println("using the server that runs on port " + StubServer.PORT);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        AppTest.waitFor("the post list", () -> !swipe.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        System.out.println(main.getTitle() + ": " + list.getAdapter().getItemCount() + " posts");
        for (Post post : ((PostAdapter) list.getAdapter()).getList()) {
            System.out.println("- " + post.getTitle() + ": " + post.getDesc());
        }
        if (server != null) {
            server.stop();
        }
    }
}
