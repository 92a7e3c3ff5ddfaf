/*
 * Shows the post list as rows of title, description, comment count and an optional image, with a
 * share button on each row. Tapping a row opens that post in the view screen, and share hands the
 * activity to ShareUtils; both taps log an analytics event first. setList swaps the whole list,
 * and getItemCount treats a null list as empty.
 */
package post.badnews.post;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.List;

import post.badnews.BaseActivity;
import post.badnews.R;
import post.badnews.common.ShareUtils;
import post.badnews.common.utils.StringUtils;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

    private List<Post> list = new ArrayList<Post>();
    private LayoutInflater mInflater;
    private BaseActivity activity;

    public PostAdapter(BaseActivity context) {
        this.mInflater = LayoutInflater.from(context);
        this.activity = context;
    }

    public List<Post> getList() {
        return list;
    }

    public void setList(List<Post> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.post_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Post post = list.get(position);
        holder.title.setText(post.getTitle());
        holder.desc.setText(post.getDesc());
        holder.commentsSize.setText(String.valueOf(post.getCommentsSize()));
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YandexMetrica.reportEvent("share_post_pressed_main_list");

                ShareUtils.share(activity);
            }
        });
        // Rows with an image URL load it through Picasso, fitted to the view and center-cropped,
        // showing a placeholder until it arrives.
        if(!StringUtils.isEmpty(post.getImage())) {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.get().load(post.getImage()).fit().placeholder(R.drawable.place).centerCrop().into(holder.image);
        } else {
            // A recycled row may still hold an earlier post's bitmap, so it is cleared before the
            // view is hidden.
            holder.image.setImageDrawable(null);
            holder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView title;
        TextView desc;
        TextView commentsSize;
        View share;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_in_row);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            commentsSize = itemView.findViewById(R.id.comments_size);
            share = itemView.findViewById(R.id.share_post);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            YandexMetrica.reportEvent("post_pressed");

            // Reads the holder's position at click time rather than at bind time, so it matches
            // the list after any changes since.
            Post post = list.get(getAdapterPosition());
            activity.startViewPostActivity(post);
        }
    }
}
