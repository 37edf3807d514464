/*
 * Supplies a FragmentStatePagerAdapter with pages from a caller-supplied list of fragments, which
 * it keeps by reference rather than copying, so getItem and getCount always read that same list.
 */
package dragonball.goku.wallpaper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mListFragment;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> mListFragment) {
        super(fm);
        this.mListFragment = mListFragment;
    }

    public List<Fragment> getListFragment() {
        return mListFragment;
    }

    @Override
    public Fragment getItem(int i) {
        // A null or empty list yields null instead of indexing; otherwise the index goes straight
        // to the list and must be below its size.
        return mListFragment != null && mListFragment.size() > 0 ? mListFragment.get(i) : null;
    }

    @Override
    public int getCount() {
        return mListFragment != null ? mListFragment.size() : 0;
    }
}
