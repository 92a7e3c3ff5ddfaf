package post.badnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import post.badnews.message.AddMessageActivity;
import post.badnews.post.ViewPostActivity;
import post.badnews.user.LoginActivity;

public class ViewPostTest extends AppTest {

    private String bob;
    private long root;

    /** A post by bob with two root messages and a reply to the first, which has a like. */
    private void postWithThread() throws Exception {
        bob = call("POST", "login", "name", "bob").getString("id");
        String ann = call("POST", "login", "name", "ann").getString("id");
        long post = call("POST", "posts", "title", "Storm", "desc", "Wind", "link", "https://example.org/storm", "user", bob).getLong("id");
        root = call("POST", "posts/" + post + "/messages", "text", "first", "user", bob).getLong("id");
        call("POST", "posts/" + post + "/messages", "text", "second", "user", ann);
        call("POST", "posts/" + post + "/messages", "text", "reply", "parent", String.valueOf(root), "user", ann);
        call("POST", "likes", "type", "message", "id", String.valueOf(root), "user", ann);
    }

    private static String messages(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            b.append(i > 0 ? ", " : "").append(text(row, R.id.message)).append('@')
                    .append(((RecyclerView.LayoutParams) row.getLayoutParams()).leftMargin);
        }
        return b.toString();
    }

    @Test
    public void tappedPostShowsItsMessagesAsReplyTree() throws Exception {
        postWithThread();
        ViewPostActivity post = openPost(0, 3).get();
        assertEquals("Storm", post.getTitle());
        assertEquals("Storm.\nWind", text(post.getWindow().getDecorView(), R.id.desc));
        assertEquals("bob (1)", text(post.getWindow().getDecorView(), R.id.username));
        assertEquals("https://example.org/storm", text(post.getWindow().getDecorView(), R.id.link));
        assertEquals(16, text(post.getWindow().getDecorView(), R.id.time).length());
        assertEquals("second@6, first@6, reply@41", messages(post.findViewById(R.id.recyclerView)));
    }

    @Test
    public void sortMenuOrdersMessagesAsTree() throws Exception {
        postWithThread();
        ActivityController<ViewPostActivity> controller = openPost(0, 3);
        ViewPostActivity post = controller.get();
        RecyclerView list = post.findViewById(R.id.recyclerView);
        post.findViewById(R.id.sort_method_clickable_area).performClick();
        clickPopupItem(1);
        assertEquals("Top rated", text(post.getWindow().getDecorView(), R.id.sort_method_label));
        assertEquals("first@6, reply@41, second@6", messages(list));

        controller.pause().resume();
        waitFor("reload", () -> post.findViewById(R.id.progres).getVisibility() == View.GONE);
        assertEquals("first@6, reply@41, second@6", messages(list));
    }

    @Test
    public void linkOpensBrowserAndShareSendsText() throws Exception {
        postWithThread();
        ViewPostActivity post = openPost(0, 3).get();
        post.findViewById(R.id.link).performClick();
        Intent browser = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/storm", browser.getDataString());

        shadowOf(post).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(post).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Read the news on Bad News", share.getStringExtra(Intent.EXTRA_TEXT));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView posts = main.findViewById(R.id.recyclerView);
        waitFor("posts", () -> posts.getAdapter().getItemCount() == 1);
        row(posts, 0).findViewById(R.id.share_post).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void likeNeedsLoginThenTogglesCountAndKarma() throws Exception {
        postWithThread();
        ViewPostActivity post = openPost(0, 3).get();
        RecyclerView list = post.findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.like_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        login("carol");
        row(list, 0).findViewById(R.id.like_button).performClick();
        assertEquals(R.drawable.liked_red, shadowOf(row(list, 0).findViewById(R.id.like_button).getBackground()).getCreatedFromResId());
        waitFor("like", () -> "1".equals(text(row(list, 0), R.id.likes_count)));
        assertEquals("ann (1)", text(row(list, 0), R.id.name));

        row(list, 0).findViewById(R.id.like_button).performClick();
        waitFor("unlike", () -> "0".equals(text(row(list, 0), R.id.likes_count)));
        assertEquals("ann (0)", text(row(list, 0), R.id.name));

        server.stop();
        row(list, 0).findViewById(R.id.like_button).performClick();
        waitFor("network error", () -> "Network error. Try again".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("icon back", () -> shadowOf(row(list, 0).findViewById(R.id.like_button).getBackground())
                .getCreatedFromResId() == R.drawable.unliked);
        assertEquals("0", text(row(list, 0), R.id.likes_count));
    }

    @Test
    public void messageMenuCopiesTextAndOpensReply() throws Exception {
        postWithThread();
        login("carol");
        ViewPostActivity post = openPost(0, 3).get();
        RecyclerView list = post.findViewById(R.id.recyclerView);
        row(list, 1).findViewById(R.id.message_menu).performClick();
        clickPopupItem(0);
        ClipboardManager clipboard = (ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        row(list, 1).findViewById(R.id.message_menu).performClick();
        clickPopupItem(1);
        Intent reply = shadowOf(post).getNextStartedActivity();
        assertEquals(AddMessageActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("first", ((post.badnews.message.Message) reply.getSerializableExtra("parent")).getText());
    }

    @Test
    public void addedMessageAndReplyShowInPlace() throws Exception {
        postWithThread();
        ActivityController<ViewPostActivity> controller = openPost(0, 3);
        ViewPostActivity post = controller.get();
        View comment = post.findViewById(R.id.comment);
        long now = SystemClock.uptimeMillis();
        comment.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        login("carol");
        comment.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        send(shadowOf(post).getNextStartedActivity(), "newest");
        RecyclerView list = post.findViewById(R.id.recyclerView);
        controller.pause().resume();
        waitFor("message", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("carol (0)", text(row(list, 0), R.id.name));

        row(list, 2).findViewById(R.id.message_menu).performClick();
        clickPopupItem(1);
        send(shadowOf(post).getNextStartedActivity(), "answer");
        controller.pause().resume();
        waitFor("reply", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("newest@6, second@6, first@6, answer@41, reply@41", messages(list));
    }

    private static void send(Intent intent, String text) throws Exception {
        AddMessageActivity add = Robolectric.buildActivity(AddMessageActivity.class, intent).setup().get();
        EditText comment = add.findViewById(R.id.comment);
        shadowOf(add).clickMenuItem(R.id.action_send);
        assertEquals("Required", String.valueOf(comment.getError()));
        comment.setText(text);
        shadowOf(add).clickMenuItem(R.id.action_send);
        waitFor("sent", add::isFinishing);
    }

    @Test
    public void loginNeedsNameAndLastsAcrossStarts() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login).performClick();
        assertEquals("Required", String.valueOf(((EditText) login.findViewById(R.id.name)).getError()));
        assertNull(login.getCurrentUser());

        login("dave");
        assertEquals("dave", Client.getInstance(login).getCurrentUser().getUsername());
    }
}
