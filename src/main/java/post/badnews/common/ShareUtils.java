package post.badnews.common;

import android.app.Activity;
import android.content.Intent;

import post.badnews.R;

public class ShareUtils {

    /**
     * Offers the app's share text to any app that takes plain text.
     */
    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
