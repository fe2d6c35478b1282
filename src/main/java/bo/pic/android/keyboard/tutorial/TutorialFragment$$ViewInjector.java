/*
 * Binds TutorialFragment's pager and indicator fields to views looked up by id in the given
 * source, and nulls them again on reset. Each lookup is required, so a layout lacking either id
 * fails during inject.
 */
package bo.pic.android.keyboard.tutorial;

import android.support.v4.view.ViewPager;
import android.view.View;

import bo.pic.android.keyboard.R;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

public class TutorialFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final bo.pic.android.keyboard.tutorial.TutorialFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tutorial_indicator, "field 'indicator'");
    target.indicator = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, R.id.tutorial_pages, "field 'pager'");
    target.pager = (ViewPager) view;
  }

  public static void reset(bo.pic.android.keyboard.tutorial.TutorialFragment target) {
    target.indicator = null;
    target.pager = null;
  }
}
