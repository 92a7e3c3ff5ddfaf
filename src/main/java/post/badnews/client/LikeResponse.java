package post.badnews.client;

/**
 * The server's answer to a like: whether the current user now likes the item.
 */
public class LikeResponse {

    private final boolean liked;

    public LikeResponse(boolean liked) {
        this.liked = liked;
    }

    public boolean isLiked() {
        return liked;
    }
}
