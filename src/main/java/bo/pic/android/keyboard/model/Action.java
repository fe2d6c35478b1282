/*
 * Holds an immutable action entry: an integer id, a title, an icon and an offset that defaults to
 * 0. Factory methods take either ready values or resource ids, which are resolved through the
 * Context into text and a drawable.
 */
package bo.pic.android.keyboard.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Action {

  private final int id;
  private final int offset;
  private final CharSequence title;
  private final Drawable icon;

  public static Action create(int id, CharSequence title, Drawable drawable) {
    return create(id, title, drawable, 0);
  }

  public static Action create(int id, CharSequence title, Drawable drawable, int offset) {
    return new Action(id, title, drawable, offset);
  }

  public static Action create(Context context, int id, int title, int res) {
    return create(context, id, title, res, 0);
  }

  /**
   * Resource lookups happen once here; a missing resource id makes getText or getDrawable throw
   * instead of storing null.
   */
  public static Action create(Context context, int id, int title, int res, int offset) {
    return new Action(id, context.getText(title), context.getResources().getDrawable(res), offset);
  }

  private Action(int id, CharSequence title, Drawable icon, int offset) {
    this.id = id;
    this.title = title;
    this.icon = icon;
    this.offset = offset;
  }

  public int getId() {
    return id;
  }

  public CharSequence getTitle() {
    return title;
  }

  public Drawable getIcon() {
    return icon;
  }

  public int getOffset() {
    return offset;
  }
}
