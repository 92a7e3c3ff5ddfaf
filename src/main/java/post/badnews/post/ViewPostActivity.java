/*
 * Shows one post passed in by intent, with its description, author, time and link, above a list of
 * its messages. onCreate wires the views and an empty MessageAdapter, and onResume fetches the
 * messages through Client every time the screen comes back. loadMessages orders the fetched
 * messages with Sort before handing them to the adapter. selectedSort is shared by the sort popup
 * and each reload, so a reload keeps the order the user last chose. Touching the comment field
 * opens the add-message screen instead of editing in place.
 */
package post.badnews.post;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.metrica.YandexMetrica;

import java.util.List;

import post.badnews.BaseActivity;
import post.badnews.Client;
import post.badnews.R;
import post.badnews.client.OnResponseListener;
import post.badnews.common.ShareUtils;
import post.badnews.common.utils.StringUtils;
import post.badnews.message.Message;
import post.badnews.message.MessageAdapter;
import post.badnews.sort.Sort;

public class ViewPostActivity extends BaseActivity {

	private TextView sortMethod;
	private MessageAdapter adapter;
	private RecyclerView recyclerView;
	private Post post;
	private EditText comment;
	/**
	 * Starts as New; it is changed only by the sort popup and is read again by every loadMessages
	 * call.
	 */
	private int selectedSort = Sort.SORT_METHOD_NEW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_post);

		// The caller must put a serialized Post under "post"; every later step reads it without a
		// null check.
		post = (Post) getIntent().getSerializableExtra("post");

		this.setTitle(post.getTitle());

		((TextView) findViewById(R.id.desc)).setText(post.getTitle() + ".\n" + post.getDesc());

		TextView username = findViewById(R.id.username);
		
		// Posts without an author hide the username row; otherwise tapping the name opens that
		// user's screen by id.
		if (post.getUser() == null) { 
			username.setVisibility(View.GONE);
		} else {
			username.setText(post.getUser().formattedUsername());
			username.setVisibility(View.VISIBLE);
			username.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startUserActivity(post.getUser().getId());
				}
			});
		}
		
		TextView time = findViewById(R.id.time);
		// A missing or non-positive time leaves the time view as laid out, rather than formatting
		// a zero timestamp.
		if (post.getTime() != null && post.getTime() > 0) {
			time.setText(StringUtils.formatTime(post.getTime()));
		}

		findViewById(R.id.sort_method_clickable_area).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSortMenu(v);
			}
		});

		sortMethod = findViewById(R.id.sort_method_label);

		TextView link = findViewById(R.id.link);

		link.setText(post.getLink());

		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YandexMetrica.reportEvent("link_pressed");
				ViewPostActivity.this.openBrowser(post.getLink());
			}
		});

		adapter = new MessageAdapter(this);

		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		comment = findViewById(R.id.comment);
		// Returning true consumes every touch, so the field never takes focus or shows a keyboard.
		// Only the release (ACTION_UP) opens the add-message screen, so each tap opens it once.
		comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					startAddMessageActivity(post);
				}
				return true;
			}
		});

		View scrollDown = findViewById(R.id.scroll_down);
		// Shows the scroll-down button only above 20 items; loadMessages repeats this check after
		// each load because the list is filled later.
		if (adapter.getItemCount() > 20) {
			scrollDown.setVisibility(View.VISIBLE);
		} else {
			scrollDown.setVisibility(View.GONE);
		}
		scrollDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the list on each return to the screen,
		// for example after adding a message.
		loadMessages(post);
		super.onResume();
	}

	private void loadImageView(Post post, ImageView view) {
	}

	public Post getPost(){
		return post;
	}

	/**
	 * Each choice sorts the adapter's current list in place with a fresh Sort, redraws it and
	 * updates the label. It also saves selectedSort, so the next reload uses the same order.
	 */
	public void showSortMenu(View v) {
		final Sort sort = new Sort();
		PopupMenu popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.select_new:
						selectedSort = Sort.SORT_METHOD_NEW;
						sort.sortMessage(adapter.getList(), Sort.SORT_METHOD_NEW);
						adapter.notifyDataSetChanged();
						sortMethod.setText(ViewPostActivity.this.getString(R.string.sort_new));
						return true;
					case R.id.select_top_rated:
						selectedSort = Sort.SORT_METHOD_TOP;
						sort.sortMessage(adapter.getList(), Sort.SORT_METHOD_TOP);
						adapter.notifyDataSetChanged();
						sortMethod.setText(ViewPostActivity.this.getString(R.string.sort_top_rated));
						return true;
					default:
						return false;
				}
			}
		});

		popup.inflate(R.menu.menu_sort);
		popup.show();
	}

	/**
	 * The list is shown as a reply tree in the chosen order, New until the user picks another from
	 * the menu.
	 */
	private void loadMessages(Post post) {
		showProgress();
		// The response arrives off the UI thread, so sorting and adapter updates are posted with
		// runOnUiThread. sortMessage replaces the list's contents with the flattened tree before
		// the adapter receives it.
		Client.getInstance(getApplicationContext()).findMessageAsynch(post.getId(), new OnResponseListener<List<Message>>() {
			@Override
			public void onResponse(final List<Message> messages) {
				ViewPostActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						new Sort().sortMessage(messages, selectedSort);
						adapter.setList(messages);
						adapter.notifyDataSetChanged();
						findViewById(R.id.scroll_down).setVisibility(adapter.getItemCount() > 20 ? View.VISIBLE : View.GONE);
					}
				});
			}

			@Override
			public void onException(Exception e) {
				hideProgress();
				toastNetworkError();
			}
		});
	}

	/**
	 * Posted through runOnUiThread so it can be called from network callbacks as well as from the
	 * UI thread.
	 */
	private void showProgress() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.progres).setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideProgress() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.progres).setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the share item is handled; returning false leaves other items to default handling.
		if (item.getItemId() == R.id.action_share) {
			YandexMetrica.reportEvent("share_post_pressed_in_activity");
			ShareUtils.share(this);
			return true;
		}

		return false;
	}
}
