/*
 * Page of the user screen that holds the posts list. onCreateView builds a one-column RecyclerView
 * with a fresh UserPostsAdapter, and UserActivity later calls update with the user's posts.
 */
package post.badnews.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import post.badnews.BaseFragment;
import post.badnews.R;

public class UserPostsFragment extends BaseFragment {

    private View rootView;
    private UserPostsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.list_fragment, container, false);
        // The cast requires UserActivity as host, which the adapter also uses to open a tapped
        // post.
        adapter = new UserPostsAdapter((UserActivity) getActivity());
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        showEmpty(rootView);
        return rootView;
    }

    @Override
    public void update(Object data) {
        // Before onCreateView there is no adapter, so the data is ignored. Null data keeps the
        // current list but still redraws and reruns showEmpty on the fragment's view.
        if (adapter != null) {
            if (data != null) {
                adapter.setList((List) data);
            }
            adapter.notifyDataSetChanged();
            showEmpty(getView());
        }
    }
}
