/*
 * Supplies the two pages of the user screen: posts at position 0 and messages at position 1. Each
 * page is created fresh when the pager asks for it.
 */
package post.badnews.user;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class UserActivityAdapter extends FragmentStatePagerAdapter {

    public UserActivityAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object){
        return super.getItemPosition(object);
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new UserPostsFragment();
            case 1:
                return new UserMessagesFragment();
        }
        // Reached only for positions outside the two that getCount reports.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
