/*
 * Binds a tutorial page's description text view and video widget from the inflated view, and nulls
 * both on reset. Lookups are required, so the outro layout must also contain both ids because it
 * reuses this fragment's fields.
 */
package bo.pic.android.keyboard.tutorial;

import android.view.View;
import android.widget.TextView;

import bo.pic.android.keyboard.R;

import butterknife.ButterKnife;

public class TutorialPageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final bo.pic.android.keyboard.tutorial.TutorialPageFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tutorial_page_description, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.tutorial_page_nexus, "field 'video'");
    target.video = (bo.pic.android.keyboard.tutorial.TutorialVideoWidget) view;
  }

  public static void reset(bo.pic.android.keyboard.tutorial.TutorialPageFragment target) {
    target.description = null;
    target.video = null;
  }
}
