/*
 * Keeps a stack of full-size child views, with the last child on top, and switches between them
 * with horizontal slides or a fade. pushContentView slides the new view in from the right edge
 * while the view below drifts a third of the width left and is hidden. popContentView reverses
 * that and removes the top view. changeContentView fades a view in and then drops every view
 * beneath it.
 */
package bo.pic.android.keyboard.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlideInFrameLayout extends FrameLayout {

    public SlideInFrameLayout(final Context context) {
        super(context);
    }

    public SlideInFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideInFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For example, with a width of 900 the new view moves from 900 to 0 and the previous one from
     * 0 to -300, then becomes GONE. A lone first child appears without animation.
     */
    public void pushContentView(final View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (getChildCount() > 1) {
            final View current = getChildAt(getChildCount() - 1);
            final View previous = getChildAt(getChildCount() -2);

            onEnterContentView(current);
            onLeaveContentView(previous);
        }
    }

    public void changeContentView(final View view, final Runnable action) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setAlpha(0);
        view.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // The faded-in view is the last child, so removing index 0 until one child remains
                // leaves only that view.
                while (getChildCount() > 1) {
                    removeViewAt(0);
                }

                if (action != null) {
                    action.run();
                }
            }
        });
    }

    /**
     * Needs at least one child. A single child is removed at once with no animation; otherwise the
     * hidden view below is made visible as its slide back starts.
     */
    public void popContentView() {
        if (getChildCount() == 1) {
            removeView(getChildAt(getChildCount() - 1));
        } else {
            final View current = getChildAt(getChildCount() - 1);
            final View previous = getChildAt(getChildCount() -2);

            onPopEnterContentView(previous);
            onPopLeaveContentView(current);
        }
    }

    private void onEnterContentView(final View view) {
        onAnimateTranslation(view, getWidth(), 0, null);
    }

    private void onLeaveContentView(final View view) {
        onAnimateTranslation(view, 0, -getWidth() / 3, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    private void onPopEnterContentView(final View view) {
        onAnimateTranslation(view, -getWidth() / 3, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onPopLeaveContentView(final View view) {
        onAnimateTranslation(view, 0, getWidth(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                removeView(view);
            }
        });
    }

    /**
     * setListener replaces whatever listener the view's animator held, so passing null clears a
     * listener left over from an earlier animation on the same view.
     */
    private void onAnimateTranslation(final View view, final int from, final int offset, final Animator.AnimatorListener listener) {
        view.setTranslationX(from);
        view.animate().translationX(offset).setListener(listener);
    }
}
