/*
 * Screen for writing a new post with a title, a comment and an optional image. Tapping the image
 * calls select(); a bitmap passed to imageSelected is shown and kept for the next post(). post()
 * checks both text fields, builds a Post for the current user with any kept image, shows a loading
 * message and hands the post to the client asynchronously, passing this activity along.
 */
package post.badnews.post;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.yandex.metrica.YandexMetrica;

import post.badnews.R;
import post.badnews.common.utils.StringUtils;

public class AddPostActivity extends PostBaseActivity {

    private ImageView image;
    private EditText titleEditText;
    /**
     * Stays null when no image was chosen, so the post then carries a null attachment.
     */
    private Bitmap selectedAttachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);

        titleEditText = findViewById(R.id.title);
        commentEditText = findViewById(R.id.comment);

        image = findViewById(R.id.add_image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select();
            }
        });
    }

    @Override
    public void post() {
        YandexMetrica.reportEvent("post_post_pressed");

        String title = titleEditText.getText().toString().trim();
        String comment = commentEditText.getText().toString().trim();
        // The title is checked first, so when both fields fail only the title shows an error and
        // nothing is sent.
        if(StringUtils.isEmpty(title)) {
            titleEditText.setError( getString(R.string.empty) );
            return;
        }
        if(StringUtils.isEmpty(comment)) {
            commentEditText.setError( getString(R.string.empty) );
            return;
        }

        Post post = new Post();
        post.setTitle(title);
        post.setDesc(comment);
        post.setUser(getCurrentUser());
        post.setAttachment(selectedAttachment);

        showLoading( getString(R.string.loading) );
        getClient().addPostAsynch(post, this);
    }

    @Override
    public void imageSelected(Bitmap ret) {
        image.setImageBitmap(ret);
        this.selectedAttachment = ret;
    }

}
