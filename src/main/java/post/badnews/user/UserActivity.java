/*
 * Shows one user's posts and messages in two swipeable tabs. The user id comes from the intent,
 * and one loadUserAsynch call fetches the user. On the UI thread, the result's posts and messages
 * are pushed into whichever UserPostsFragment and UserMessagesFragment the fragment manager
 * currently holds. A failed load shows a network error and closes the screen.
 */
package post.badnews.user;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import post.badnews.BaseActivity;
import post.badnews.R;
import post.badnews.client.OnResponseListener;
import post.badnews.client.User;

public class UserActivity extends BaseActivity {

	private TabLayout tabLayout;

	private UserActivityAdapter adapter;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);

		tabLayout = findViewById(R.id.tabLayout);

		tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.posts)));
		tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.messages)));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		viewPager = findViewById(R.id.pager);
		adapter = new UserActivityAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);

		// The caller must pass the user id as a string under "id".
		final String id = getIntent().getStringExtra("id");
		showLoading();
		getClient().loadUserAsynch(id, new OnResponseListener<User>() {
			@Override
			public void onResponse(final User user) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoading();
						UserActivity.this.setTitle(user.getUsername());
						// Fragments are found by type among those already attached to the fragment
						// manager, not through the adapter.
						List<Fragment> fragments = getSupportFragmentManager().getFragments();
						if (fragments != null) {
							for (Fragment fragment : fragments) {
								if (fragment instanceof UserPostsFragment) {
									((UserPostsFragment) fragment).update(user.getPosts());
								} else if (fragment instanceof UserMessagesFragment) {
									((UserMessagesFragment) fragment).update(user.getMessages());
								}
							}
						}
					}
				});
			}

			@Override
			public void onException(Exception e) {
				hideFullScreenLoading();
				toastNetworkError();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back from the messages tab first returns to the posts tab; only on the first tab does it
		// leave the screen.
		if (viewPager.getCurrentItem() > 0) {
			viewPager.setCurrentItem(0);
		} else {
			super.onBackPressed();
		}
	}
}
