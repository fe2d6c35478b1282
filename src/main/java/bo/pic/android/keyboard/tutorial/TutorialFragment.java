/*
 * Hosts the tutorial pager: builds page data from resource arrays, feeds it to a
 * TutorialPagerAdapter and turns pager callbacks into two events posted on the activity bus. Page
 * fragments subscribe to those events to start, stop or reload their videos. The bus registration
 * made in onViewCreated is undone in onDestroyView.
 */
package bo.pic.android.keyboard.tutorial;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import bo.pic.android.keyboard.R;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Produce;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * It shows Pixit tutorial pages.
 */
@PixitFragment.Layout(R.layout.fragment_tutorial)
public class TutorialFragment extends PixitFragment {

    @InjectView(R.id.tutorial_pages) ViewPager pager;
    @InjectView(R.id.tutorial_indicator) CirclePageIndicator indicator;

    /**
     * Otto calls this producer whenever a TutorialPageChangeEvent subscriber registers, so a page
     * fragment registering in onResume learns the current page at once; that page is null on the
     * intro position or before the adapter is set.
     */
    private final Object events = new Object() {

        @Produce
        public TutorialPageChangeEvent getCurrentPageEvent() {
            return new TutorialPageChangeEvent(getCurrentPage());
        }

    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivityBus().register(events);

        List<TutorialPage> pages = onCreateTutorialPages();
        FragmentManager fragmentManager = getFragmentManager();

        pager.setAdapter(new TutorialPagerAdapter(fragmentManager, pages));
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // Remembers whether the last reported state was non-idle, so only transitions are
            // posted: idle to dragging posts true, dragging to settling posts nothing, settling to
            // idle posts false.
            private boolean scrolling;

            @Override
            public void onPageSelected(int position) {
                getActivityBus().post(new TutorialPageChangeEvent(getCurrentPage()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (scrolling && state == ViewPager.SCROLL_STATE_IDLE) {
                    getActivityBus().post(new TutorialScrollChangeEvent(false));
                }
                if (!scrolling && state != ViewPager.SCROLL_STATE_IDLE) {
                    getActivityBus().post(new TutorialScrollChangeEvent(true));
                }
                scrolling = state != ViewPager.SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before the reset, so the producer is not asked for a page once the
        // pager fields are nulled.
        getActivityBus().unregister(events);
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    public TutorialPage getCurrentPage() {
        // Null before the view is bound, after reset, or before the adapter is set; position 0
        // also maps to null through getPage.
        return (pager == null || pager.getAdapter() == null)
                ? null
                : ((TutorialPagerAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
    }

    public List<TutorialPage> onCreateTutorialPages() {
        Resources resources = getResources();
        TypedArray placeholders = resources.obtainTypedArray(R.array.tutorial_page_placeholders);
        String[] descriptions = resources.getStringArray(R.array.tutorial_page_descriptions);
        String[] videos = resources.getStringArray(R.array.tutorial_page_videos);
        List<TutorialPage> result = new ArrayList<TutorialPage>();
        // The loop length comes from descriptions, so the video and placeholder arrays must be at
        // least that long; a missing placeholder entry yields resource id 0.
        for (int i = 0; i < descriptions.length; i++) {
            result.add(new TutorialPage(descriptions[i], videos[i], placeholders.getResourceId(i, 0)));
        }
        // The TypedArray must be recycled once read; the pages keep only the extracted values.
        placeholders.recycle();
        return result;
    }

    public static class TutorialPageChangeEvent {
        public final TutorialPage page;

        public TutorialPageChangeEvent(TutorialPage page) {
            this.page = page;
        }
    }

    public static class TutorialScrollChangeEvent {
        public final boolean scrolling;

        public TutorialScrollChangeEvent(boolean scrolling) {
            this.scrolling = scrolling;
        }
    }
}
