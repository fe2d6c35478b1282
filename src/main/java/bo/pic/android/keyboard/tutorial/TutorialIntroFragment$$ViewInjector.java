/*
 * Wires the intro fragment's get-it button to onOpenGooglePlayClick through a debouncing listener
 * that ignores taps arriving in quick succession. Reset has nothing to clear because no view is
 * stored on the fragment.
 */
package bo.pic.android.keyboard.tutorial;

import android.view.View;

import bo.pic.android.keyboard.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class TutorialIntroFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final bo.pic.android.keyboard.tutorial.TutorialIntroFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tutorial_get_pixit, "method 'onOpenGooglePlayClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onOpenGooglePlayClick();
        }
      });
  }

  public static void reset(bo.pic.android.keyboard.tutorial.TutorialIntroFragment target) {
  }
}
