/*
 * Maps pager positions to fragments: position 0 is the intro, the last position is the outro
 * showing the final page, and the rest are page fragments. With three pages the count is 4: 0
 * intro, 1 and 2 the first two pages, 3 outro with the third.
 */
package bo.pic.android.keyboard.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The API adapter for tutorial pages.
 */
public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    private final List<TutorialPage> pages;

    public TutorialPagerAdapter(FragmentManager fragmentManager, List<? extends TutorialPage> pages) {
        super(fragmentManager);
        this.pages = new ArrayList<TutorialPage>(pages);
    }

    public TutorialPage getPage(int position) {
        // Shifted by one for the intro; for the outro position this yields the page the outro
        // shows.
        return (position == 0) ? null : pages.get(position - 1);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? TutorialIntroFragment.newInstance() :
                (position == getCount() - 1) ? TutorialOutroFragment.newInstance(pages.get(getCount() - 2))
                        : TutorialPageFragment.newInstance(pages.get(position - 1));
    }

    @Override
    public int getCount() {
        return pages.size() + 1;
    }

}
