/*
 * Binds the widget's video view, placeholder image and phone frame image by id, casting each to
 * its field's type, and nulls all three on reset. Every lookup is required, so any layout returned
 * by onGetContentViewId must contain all three ids or inject fails.
 */
package bo.pic.android.keyboard.tutorial;

import android.view.View;
import android.widget.ImageView;

import bo.pic.android.keyboard.R;
import bo.pic.android.media.view.TextureMediaContentView;

import butterknife.ButterKnife;

public class TutorialVideoWidget$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final bo.pic.android.keyboard.tutorial.TutorialVideoWidget target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nexus_content, "field 'content'");
    target.content = (TextureMediaContentView) view;
    view = finder.findRequiredView(source, R.id.nexus_placeholder, "field 'placeholder'");
    target.placeholder = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nexus_phone, "field 'phone'");
    target.phone = (ImageView) view;
  }

  public static void reset(bo.pic.android.keyboard.tutorial.TutorialVideoWidget target) {
    target.content = null;
    target.placeholder = null;
    target.phone = null;
  }
}
