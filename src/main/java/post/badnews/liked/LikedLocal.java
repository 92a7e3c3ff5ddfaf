/*
 * Keeps a like flag per id as a boolean in a private shared-preferences file, so an id that was
 * never set reads as not liked.
 */
package post.badnews.liked;

import android.content.Context;

public class LikedLocal {

    private Context context;

    public static final String PREFS = "fe";

    public LikedLocal(Context context) {
        this.context = context;
    }

    public boolean isLiked(String id) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(id,false);
    }

    public void setLike(String id, boolean liked) {
        // commit writes synchronously, so an isLiked call right after this already sees the new
        // value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(id,liked).commit();
    }

}
