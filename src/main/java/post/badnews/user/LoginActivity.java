package post.badnews.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import post.badnews.BaseActivity;
import post.badnews.R;
import post.badnews.client.OnResponseListener;
import post.badnews.client.User;
import post.badnews.common.utils.StringUtils;

/**
 * Logs in by name: the server finds or creates the user, and the client keeps it as the current
 * user.
 */
public class LoginActivity extends BaseActivity {

    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        name = findViewById(R.id.name);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String username = name.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            name.setError(getString(R.string.empty));
            return;
        }
        showLoading();
        getClient().loginAsynch(username, new OnResponseListener<User>() {
            @Override
            public void onResponse(User user) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        finish();
                    }
                });
            }

            @Override
            public void onException(Exception e) {
                hideFullScreenLoading();
                toastNetworkError();
            }
        });
    }
}
