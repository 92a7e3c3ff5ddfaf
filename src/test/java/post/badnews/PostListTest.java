package post.badnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PostListTest extends AppTest {

    @Test
    public void launcherShowsServerPosts() throws Exception {
        call("POST", "posts", "title", "First", "desc", "Old news");
        long second = call("POST", "posts", "title", "Second", "desc", "Fresh news").getLong("id");
        call("POST", "login", "name", "ann");
        call("POST", "posts/" + second + "/messages", "text", "hi", "user", "3");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor("posts", () -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertEquals("Second", text(row, R.id.title));
        assertEquals("Fresh news", text(row, R.id.desc));
        assertEquals("1", text(row, R.id.comments_size));
        assertEquals(View.GONE, row.findViewById(R.id.image_in_row).getVisibility());
    }
}
