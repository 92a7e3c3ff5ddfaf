/*
 * Lists a user's posts in a RecyclerView, one row per post with title, description and formatted
 * time. Tapping a row opens that post through the owning UserActivity. The list stays empty until
 * UserPostsFragment supplies the user's posts through setList.
 */
package post.badnews.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import post.badnews.R;
import post.badnews.common.utils.StringUtils;
import post.badnews.post.Post;

public class UserPostsAdapter extends RecyclerView.Adapter<UserPostsAdapter.ViewHolder> {

    private List<Post> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private UserActivity activity;

    public UserPostsAdapter(UserActivity activity) {
        this.mInflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * Keeps the given list itself rather than a copy; it must not be null, and a
     * notifyDataSetChanged call must follow for the rows to change.
     */
    public void setList(List<Post> result) {
        this.list = result;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.user_activity_post_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Post post = list.get(position);
        holder.title.setText(post.getTitle());
        holder.message.setText(post.getDesc());
        holder.time.setText(StringUtils.formatTime(post.getTime()));
        // The click handler keeps the position from binding time and looks the post up again in
        // the current list when tapped.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Post post = list.get(position);
                activity.startViewPostActivity(post);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row and reused as RecyclerView recycles
     * the row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView message;
        TextView time;
        View root;

        ViewHolder(final View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.root);
            this.title = itemView.findViewById(R.id.title);
            this.message = itemView.findViewById(R.id.message);
            this.time = itemView.findViewById(R.id.time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
