/*
 * Shows the main post list in a single-column RecyclerView with pull-to-refresh, an add-post
 * button and a sort menu. load() runs on every resume and every pull: it fetches the posts
 * asynchronously, sorts them by selectedSort, swaps them into the adapter and stops the spinner.
 * selectedSort is the state shared by the sort menu and load, so a reload keeps the order the user
 * picked. onCreateView builds the views and adapter before onResume runs, which is what lets load
 * use swipe and adapter.
 */
package post.badnews.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import post.badnews.BaseActivity;
import post.badnews.BaseFragment;
import post.badnews.Client;
import post.badnews.R;
import post.badnews.client.OnResponseListener;
import post.badnews.sort.Sort;

public class PostListFragment extends BaseFragment {

    private PostAdapter adapter;
    private SwipeRefreshLayout swipe;
    private TextView sortMethod;
    /**
     * Starts as newest first and only the sort menu changes it; onSaveInstanceState does not store
     * it, so a recreated fragment starts at newest again.
     */
    private int selectedSort = Sort.SORT_METHOD_NEW;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_list_fragment, container, false);
        swipe = view.findViewById(R.id.swiperefresh);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 lays rows out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        // The cast expects the host activity to be a BaseActivity, which the adapter uses to open
        // and share posts.
        adapter = new PostAdapter((BaseActivity)getActivity());
        recyclerView.setAdapter(adapter);

        View addPost = view.findViewById(R.id.add_post_float);
        addPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAddPostActivity();
            }
        });
        view.findViewById(R.id.sort_method_clickable_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortMenu(v);
            }
        });
        // Only the sort menu changes this label; its first text comes from the layout.
        sortMethod = view.findViewById(R.id.sort_method_label);
        return view;
    }


    public void showSortMenu(View v) {
        final Sort sort = new Sort();
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.select_new:
                        // Sorts the loaded list in place and then redraws it. Each load sorts by
                        // the same choice, so the chosen sort and label stay in step.
                        selectedSort = Sort.SORT_METHOD_NEW;
                        sort.sortPost(adapter.getList(),Sort.SORT_METHOD_NEW);
                        adapter.notifyDataSetChanged();
                        sortMethod.setText(getString(R.string.sort_new));
                        return true;

                    case R.id.select_top_rated:
                        selectedSort = Sort.SORT_METHOD_TOP;
                        sort.sortPost(adapter.getList(),Sort.SORT_METHOD_TOP);
                        adapter.notifyDataSetChanged();
                        sortMethod.setText(getString(R.string.sort_top_rated));
                        return true;
                }
                return false;
            }
        });
        popupMenu.inflate(R.menu.menu_sort);
        popupMenu.show();
    }

    @Override
    public void onResume() {
        // Called on every return to the screen, so the list is fetched again each time.
        load();
        super.onResume();
    }

    private void load() {
        // The spinner shows for both resume and pull loads, and each callback turns it off.
        swipe.setRefreshing(true);
        Client.getInstance(getActivity()).findPostsAsynch(new OnResponseListener<List<Post>>() {
            @Override
            public void onException(Exception e) {

                // The callback can arrive after the fragment is detached, when getActivity()
                // returns null, so the result is then dropped.
                if(isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(false);
                            Toast.makeText(getActivity(), "Connection error. Try again", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onResponse(final List<Post> posts) {
                if(isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server list replaces the adapter's list, in the chosen order.
                            new Sort().sortPost(posts, selectedSort);
                            adapter.setList(posts);
                            adapter.notifyDataSetChanged();
                            swipe.setRefreshing(false);
                            // update is empty in this class, so this call adds nothing further
                            // here.
                            update(null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Takes no arguments, so every instance starts with the newest sort and no list.
     */
    public static PostListFragment newInstance() {
        return new PostListFragment();
    }

    @Override
    public void update(Object arg) {
    }

}
