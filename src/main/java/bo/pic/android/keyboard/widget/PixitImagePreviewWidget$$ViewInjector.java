/*
 * Binds the preview widget's two views: inject looks up preview_image and preview_actions in
 * source through the finder, requiring both, and casts them into the target's fields; reset sets
 * both fields back to null.
 */
package bo.pic.android.keyboard.widget;

import android.view.View;
import android.widget.LinearLayout;

import bo.pic.android.keyboard.R;
import bo.pic.android.media.view.TextureMediaContentView;

import butterknife.ButterKnife;

public class PixitImagePreviewWidget$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PixitImagePreviewWidget target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preview_image, "field 'preview'");
    target.preview = (TextureMediaContentView) view;
    view = finder.findRequiredView(source, R.id.preview_actions, "field 'actions'");
    target.actions = (LinearLayout) view;
  }

  public static void reset(PixitImagePreviewWidget target) {
    target.preview = null;
    target.actions = null;
  }
}
