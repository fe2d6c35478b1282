/*
 * View helpers for posting work to the main thread, inflating layouts, toggling visibility,
 * tinting drawables, placing a compound drawable on one side, converting dips to pixels and
 * setting margins. One static Handler bound to the main looper carries every posted action.
 */
package bo.pic.android.keyboard.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ViewUtils {

    public enum Direction {
        LEFT, TOP, BOTTOM, RIGHT
    }

    /**
     * Bound to the main looper when the class loads, so it can post from any thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ViewUtils() {
        throw new UnsupportedOperationException();
    }

    public static void runOnUiThread(final Runnable action) {
        // Off the main thread the action is queued and runs later; on the main thread it runs at
        // once, before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(action);
        } else {
            action.run();
        }
    }

    public static void runOnUiThread(final int delayMillis, final Runnable action) {
        // Always posts, even from the main thread, so the action runs no sooner than delayMillis.
        sHandler.postDelayed(action, delayMillis);
    }

    @SuppressWarnings("unchecked")
    public static <T> T inflate(final int layout, final ViewGroup parent) {
        // attachToRoot is false: parent only supplies the layout params, and the caller adds the
        // view. The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public static void setVisibleOrInvisible(final View view, final boolean on) {
        // INVISIBLE keeps the view's space in the layout, while GONE in setVisibleOrGone gives it
        // up.
        view.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setVisibleOrGone(final View view, final boolean on) {
        view.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public static void setEmptyText(final TextView view, final CharSequence text) {
        view.setText(text);
    }

    public static void setEmptyText(final TextView view, final int text) {
        view.setText(text);
    }

    public static Drawable highlight(final Drawable drawable, final int color) {
        // SRC_ATOP paints the color over the drawable's opaque pixels. The filter is set on the
        // given drawable itself, which is returned for chaining.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public static Drawable highlight(final Context context, final int drawable, final int color) {
        return highlight(context.getResources().getDrawable(drawable), color);
    }

    public static void setCompoundDrawable(final TextView textView, final Drawable drawable, final Direction direction) {
        // Each case passes null for the other three sides, so setting one side clears any
        // drawables already on the others.
        switch (direction) {
            case LEFT: {
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            }
            case TOP: {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            }
            case RIGHT: {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            }
            case BOTTOM: {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
            }
        }
    }

    public static int dimension(final Context context, final int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int pixels(final Context context, final int dips) {
        // Multiplies density by dips and rounds: 10 dips at density 1.5 give 15 pixels, and 3 dips
        // give 4.5, which rounds to 5.
        return Math.round(context.getResources().getDisplayMetrics().density * dips);
    }

    public static void applyMargins(final View v, final int left, final int top, final int right, final int bottom) {
        // Views whose layout params carry no margins are left unchanged. No layout request is made
        // here, so the change shows once the view is laid out again.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            applyMargins((ViewGroup.MarginLayoutParams) v.getLayoutParams(), left, top, right, bottom);
        }
    }

    public static void applyMargins(final ViewGroup.MarginLayoutParams p, final int left, final int top, final int right, final int bottom) {
        p.leftMargin = left; p.topMargin = top; p.rightMargin = right; p.bottomMargin = bottom;
    }
}
