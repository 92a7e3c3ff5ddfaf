package post.badnews;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import post.badnews.client.User;
import post.badnews.message.AddMessageActivity;
import post.badnews.message.Message;
import post.badnews.post.Post;
import post.badnews.post.ViewPostActivity;
import post.badnews.user.LoginActivity;
import post.badnews.user.UserActivity;

/**
 * What every screen shares: toasts, the loading dialog, the client and the ways to the other
 * screens. toast, toastNetworkError and hideFullScreenLoading may be called off the main thread.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog loading;

    public void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toastNetworkError() {
        toast(getString(R.string.network_error));
    }

    public Client getClient() {
        return Client.getInstance(this);
    }

    public User getCurrentUser() {
        return getClient().getCurrentUser();
    }

    public void startLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void setClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public void startAddMessageActivity(Post post) {
        startAddMessageActivity(post, null);
    }

    /**
     * Opens the add-message screen for a reply to parent, or for a root message when parent is
     * null. With nobody logged in the login screen opens instead.
     */
    public void startAddMessageActivity(Post post, Message parent) {
        if (getCurrentUser() == null) {
            startLoginActivity();
            return;
        }
        startActivity(new Intent(this, AddMessageActivity.class).putExtra("post", post).putExtra("parent", parent));
    }

    public void startViewPostActivity(Post post) {
        startActivity(new Intent(this, ViewPostActivity.class).putExtra("post", post));
    }

    public void startUserActivity(String id) {
        startActivity(new Intent(this, UserActivity.class).putExtra("id", id));
    }

    public void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showLoading() {
        showLoading(getString(R.string.loading));
    }

    public void showLoading(String text) {
        hideLoading();
        loading = ProgressDialog.show(this, null, text, true, false);
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public void hideFullScreenLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }
}
