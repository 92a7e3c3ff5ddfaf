/*
 * Lists a user's messages in a RecyclerView, one row per message showing its like count, text and
 * formatted time. It starts with an empty list, so the count is zero until UserMessagesFragment
 * passes in the user's messages through setList and asks for a redraw.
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
import post.badnews.message.Message;

public class UserMessagesAdapter extends RecyclerView.Adapter<UserMessagesAdapter.ViewHolder> {

    private List<Message> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private UserActivity activity;

    public UserMessagesAdapter(UserActivity activity) {
        this.mInflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * Keeps the given list itself rather than a copy, and the caller must call
     * notifyDataSetChanged afterwards. The argument must not be null, since getItemCount reads its
     * size.
     */
    public void setList(List<Message> result) {
        this.list = result;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.user_activity_message_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserMessagesAdapter.ViewHolder holder, int position) {
        // Binding reads whatever list is current, so after a redraw the rows reflect the last
        // setList call.
        final Message message = list.get(position);
        holder.likeCount.setText(String.valueOf(message.getLikes()));
        holder.message.setText(message.getText());
        holder.time.setText(StringUtils.formatTime(message.getTime()));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

        TextView likeCount;
        TextView message;
        TextView time;
        View root;

        ViewHolder(final View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.root);
            this.likeCount = itemView.findViewById(R.id.likes_count);
            this.message = itemView.findViewById(R.id.message);
            this.time = itemView.findViewById(R.id.time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
