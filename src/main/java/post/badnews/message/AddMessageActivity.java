package post.badnews.message;

import android.os.Bundle;
import android.widget.EditText;

import post.badnews.R;
import post.badnews.common.utils.StringUtils;
import post.badnews.post.Post;
import post.badnews.post.PostBaseActivity;

/**
 * Writes a message to the "post" extra: a reply to the "parent" extra when there is one, else a
 * root message. It is opened only while somebody is logged in.
 */
public class AddMessageActivity extends PostBaseActivity {

    private Post post;
    private Message parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_message);
        post = (Post) getIntent().getSerializableExtra("post");
        parent = (Message) getIntent().getSerializableExtra("parent");
        setTitle(post.getTitle());
        commentEditText = findViewById(R.id.comment);
    }

    @Override
    public void post() {
        String text = commentEditText.getText().toString().trim();
        if (StringUtils.isEmpty(text)) {
            commentEditText.setError(getString(R.string.empty));
            return;
        }
        Message message = new Message();
        message.setText(text);
        message.setParent(parent == null ? 0 : parent.getId());
        message.setUser(getCurrentUser());
        showLoading();
        getClient().addMessageAsynch(post.getId(), message, this);
    }
}
