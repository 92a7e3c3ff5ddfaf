package post.badnews;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import post.badnews.post.AddPostActivity;

/**
 * A page with a list. Subclasses set recyclerView and receive their data through update.
 */
public abstract class BaseFragment extends Fragment {

    protected RecyclerView recyclerView;

    public abstract void update(Object data);

    /**
     * Shows the layout's "empty" view while the list has no rows.
     */
    public void showEmpty(View view) {
        boolean empty = recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0;
        view.findViewById(R.id.empty).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public void startAddPostActivity() {
        startActivity(new Intent(getActivity(), AddPostActivity.class));
    }
}
