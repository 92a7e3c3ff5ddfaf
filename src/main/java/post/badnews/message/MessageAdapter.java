/*
 * Shows a post's messages in a RecyclerView, one row each, indented by nesting level, with a like
 * button and a popup menu for copy and reply. Like state comes from LikedLocal: a tap flips the
 * stored flag at once and disables the button, then the server's answer sets the flag and moves
 * the like count and the author's karma up or down, while a network failure flips the flag back.
 * Each change redraws the whole list with notifyDataSetChanged, and each bind rereads the flag to
 * pick the heart drawable.
 */
package post.badnews.message;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.List;

import post.badnews.BaseActivity;
import post.badnews.Client;
import post.badnews.R;
import post.badnews.client.LikeResponse;
import post.badnews.client.OnResponseListener;
import post.badnews.common.utils.StringUtils;
import post.badnews.liked.LikedLocal;
import post.badnews.post.Post;
import post.badnews.post.ViewPostActivity;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * setList may replace this with null; add then starts a fresh list, and getItemCount reports
     * zero for null.
     */
    private List<Message> list = new ArrayList<Message>();
    private LayoutInflater mInflater;
    private BaseActivity activity;

    public MessageAdapter(ViewPostActivity context) {
        this.mInflater = LayoutInflater.from(context);
        this.activity = context;
    }

    public List<Message> getList() {
        return list;
    }

    public void add(Message m) {
        if(list==null) {
            list = new ArrayList<>();
        }
        list.add(m);
    }

    public void setList(List<Message> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.message_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Message m = list.get(position);

        // indent replies by their nesting level
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.root.getLayoutParams();
        // The left margin grows by 35 per level from a base of 6, so level 0 gives 6 and level 2
        // gives 76, in pixels as setMargins takes them.
        params.setMargins(m.getLevel()*35+ 6,6,6,6);
        holder.root.setLayoutParams(params);

        holder.name.setText(m.getUser().formattedUsername());
        holder.message.setText(m.getText());
        holder.likesCount.setText(String.valueOf(m.getLikes()));
        LikedLocal likedLocal = new LikedLocal(activity);
        // The drawable is chosen again on every bind, so a recycled row does not keep another
        // message's heart.
        int ref = likedLocal.isLiked(m.getIdAsString()) ? R.drawable.liked_red : R.drawable.unliked;
        holder.likeButton.setBackgroundResource(ref);
        holder.time.setText(StringUtils.formatTime(m.getTime()));
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YandexMetrica.reportEvent("like_pressed");

                activity.toast(m.getText());
                // Without a signed-in user the tap only opens login and changes neither the stored
                // flag nor the count.
                if( activity.getCurrentUser()==null) {
                    activity.startLoginActivity();
                    return;
                }
                final LikedLocal likedLocal = new LikedLocal(activity);
                // The stored flag flips before the request, so the redraw below already shows the
                // new heart, while the like count waits for the server.
                likedLocal.setLike(m.getIdAsString(), !likedLocal.isLiked(m.getIdAsString())
                );
                notifyDataSetChanged();
                // Re-enabled in both callbacks below.
                holder.likeButton.setEnabled(false);

                Client.getInstance(activity).likeAsynch("message", m.getIdAsString(), new OnResponseListener<LikeResponse>() {
                    @Override
                    public void onResponse(final LikeResponse r) {
                        // The response may arrive off the main thread, so view and adapter changes
                        // are posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.likeButton.setEnabled(true);
                                // The server's answer replaces the local flip, so when they
                                // disagree the flag and heart follow the server.
                                likedLocal.setLike(m.getIdAsString(), r.isLiked());
                                // Moves by one in the direction the server reports: liked adds a
                                // like and one karma to the author, unliked takes one of each
                                // away.
                                if(r.isLiked()) {
                                    m.incLikes();
                                    m.getUser().incKarma();
                                } else {
                                    m.decLikes();
                                    m.getUser().decKarma();
                                }
                                MessageAdapter.this.notifyDataSetChanged();
                            }
                        });

                    }

                    // A flag that went from false to true on the tap returns to false here; the
                    // count is untouched because it only changes on a response.
                    @Override
                    public void onException(Exception e) {
                        // revert the optimistic toggle
                        likedLocal.setLike(m.getIdAsString(), !likedLocal.isLiked(m.getIdAsString())
                        );
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.likeButton.setEnabled(true);
                                MessageAdapter.this.notifyDataSetChanged();
                            }
                        });
                        activity.toastNetworkError();
                    }
                });
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessageMenu(view, m);
            }
        });
    }

    /**
     * Copy puts the message text on the clipboard; reply opens the add-message screen with the
     * current post and this message as the one answered. Any other item id returns false, leaving
     * it unhandled.
     */
    public void showMessageMenu(View v, final Message m) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_copy_message:
                        activity.setClipboard(m.getText());
                        activity.toast("Copied");
                        return true;

                    case R.id.menu_reply:
                        // The cast holds because activity is only ever set from the
                        // ViewPostActivity constructor argument.
                        Post post = ( (ViewPostActivity)activity ).getPost();
                        activity.startAddMessageActivity(post, m);
                        return true;

                }
                return false;
            }
        });
        popupMenu.inflate(R.menu.menu_message);
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's views once at creation; the row-level click handler is empty, so only the
     * like button and menu react to taps.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView message;
        TextView likesCount;
        TextView time;
        View likeButton;
        View menu;
        View root;

        ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            name = itemView.findViewById(R.id.name);
            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
            likesCount = itemView.findViewById(R.id.likes_count);
            likeButton = itemView.findViewById(R.id.like_button);
            menu = itemView.findViewById(R.id.message_menu);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }



}
