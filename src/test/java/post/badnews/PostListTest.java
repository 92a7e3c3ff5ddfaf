package post.badnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import post.badnews.post.AddPostActivity;

public class PostListTest extends AppTest {

    @Test
    public void launcherShowsServerPostsAndRefreshReloads() throws Exception {
        call("POST", "posts", "title", "First", "desc", "Old news");
        long second = call("POST", "posts", "title", "Second", "desc", "Fresh news").getLong("id");
        String ann = call("POST", "login", "name", "ann").getString("id");
        call("POST", "posts/" + second + "/messages", "text", "hi", "user", ann);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor("posts", () -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertEquals("Second", text(row, R.id.title));
        assertEquals("Fresh news", text(row, R.id.desc));
        assertEquals("1", text(row, R.id.comments_size));
        assertEquals(View.GONE, row.findViewById(R.id.image_in_row).getVisibility());

        call("POST", "posts", "title", "Third", "desc", "Newest");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor("reload", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("Third", text(row(list, 0), R.id.title));
    }

    @Test
    public void failedLoadShowsConnectionError() throws Exception {
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("toast", () -> "Connection error. Try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sortMenuOrdersListAndKeepsItOnReload() throws Exception {
        String ann = call("POST", "login", "name", "ann").getString("id");
        long talked = call("POST", "posts", "title", "Talked", "desc", "a").getLong("id");
        call("POST", "posts", "title", "Quiet", "desc", "b");
        call("POST", "posts/" + talked + "/messages", "text", "hi", "user", ann);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor("posts", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Quiet", text(row(list, 0), R.id.title));

        main.findViewById(R.id.sort_method_clickable_area).performClick();
        clickPopupItem(1);
        assertEquals("Top rated", text(main.getWindow().getDecorView(), R.id.sort_method_label));
        assertEquals("Talked", text(row(list, 0), R.id.title));

        controller.pause().resume();
        waitFor("reload", () -> !((SwipeRefreshLayout) main.findViewById(R.id.swiperefresh)).isRefreshing());
        assertEquals("Talked", text(row(list, 0), R.id.title));

        main.findViewById(R.id.sort_method_clickable_area).performClick();
        clickPopupItem(0);
        assertEquals("New", text(main.getWindow().getDecorView(), R.id.sort_method_label));
        assertEquals("Quiet", text(row(list, 0), R.id.title));
    }

    @Test
    public void addPostRequiresTitleAndTextAndShowsItWithItsImage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.add_post_float).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AddPostActivity add = Robolectric.buildActivity(AddPostActivity.class, intent).setup().get();

        EditText title = add.findViewById(R.id.title);
        EditText text = add.findViewById(R.id.comment);
        shadowOf(add).clickMenuItem(R.id.action_send);
        assertEquals("Required", String.valueOf(title.getError()));
        title.setText("Headline");
        shadowOf(add).clickMenuItem(R.id.action_send);
        assertEquals("Required", String.valueOf(text.getError()));
        text.setText("Body");

        add.findViewById(R.id.add_image).performClick();
        Uri picked = Uri.parse("content://pictures/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(add.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));

        shadowOf(add).clickMenuItem(R.id.action_send);
        waitFor("post sent", add::isFinishing);

        controller.pause().resume();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor("new post", () -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Headline", text(row, R.id.title));
        assertEquals("Body", text(row, R.id.desc));
        ImageView image = row.findViewById(R.id.image_in_row);
        assertEquals(View.VISIBLE, image.getVisibility());
        waitFor("image from the server", () -> image.getDrawable() instanceof BitmapDrawable
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.place);
    }
}
