package post.badnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import post.badnews.post.ViewPostActivity;
import post.badnews.user.UserActivity;

public class UserActivityTest extends AppTest {

    @Test
    public void authorNameOpensUserPageWithPostsAndMessages() throws Exception {
        String bob = call("POST", "login", "name", "bob").getString("id");
        long post = call("POST", "posts", "title", "Storm", "desc", "Wind", "user", bob).getLong("id");
        long message = call("POST", "posts/" + post + "/messages", "text", "gusts", "user", bob).getLong("id");
        call("POST", "likes", "type", "message", "id", String.valueOf(message), "user", bob);

        ViewPostActivity view = openPost(0, 1).get();
        view.findViewById(R.id.username).performClick();
        Intent intent = shadowOf(view).getNextStartedActivity();
        assertEquals(bob, intent.getStringExtra("id"));
        UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        waitFor("user", () -> "bob".contentEquals(user.getTitle()));

        ViewPager pager = user.findViewById(R.id.pager);
        RecyclerView posts = pager.getChildAt(0).findViewById(R.id.recyclerView);
        RecyclerView messages = pager.getChildAt(1).findViewById(R.id.recyclerView);
        assertEquals("Storm", text(row(posts, 0), R.id.title));
        assertEquals("Wind", text(row(posts, 0), R.id.message));
        assertEquals("gusts", text(row(messages, 0), R.id.message));
        assertEquals("1", text(row(messages, 0), R.id.likes_count));

        row(posts, 0).performClick();
        assertEquals(ViewPostActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());

        pager.setCurrentItem(1);
        user.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(user.isFinishing());
        user.onBackPressed();
        assertTrue(user.isFinishing());
    }

    @Test
    public void failedLoadToastsAndCloses() throws Exception {
        server.stop();
        Intent intent = new Intent().putExtra("id", "1");
        UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        waitFor("close", user::isFinishing);
        assertEquals("Network error. Try again", ShadowToast.getTextOfLatestToast());
    }
}
