package post.badnews;

import android.os.Bundle;

import post.badnews.post.PostListFragment;

/**
 * The launcher: hosts the post list.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PostListFragment.newInstance()).commit();
        }
    }
}
