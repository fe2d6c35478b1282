/*
 * Starts TutorialActivity from a launcher intent under Robolectric, then runs the steps in
 * launch.args against it. Each step ends in onShow, which lets the app settle, prints the screen
 * and saves a PNG through Launch. The option "store=no" is read before the activity starts, and
 * "key=value" options are skipped in the step loop. A page step feeds the pager synthetic swipes
 * until it reaches the page, and a tap step clicks whatever shows the word. launch sets the
 * activity field, which onSwipe and onShow both read.
 */
package bo.pic.android.keyboard.launch;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import bo.pic.android.keyboard.R;
import bo.pic.android.keyboard.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher icon as Android does, then plays the person at the screen.
 * launch.args, split at ';': the option "store=no" (no app store on the phone, only a browser),
 * then the steps "page:N" (swipes until page N shows; 0 is the intro) and "tap:LABEL" (e.g.
 * "tap:Get Pixit"). After each one it prints the screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TutorialLaunch {

    private TutorialActivity activity;

    public static void main(final String[] args) {
        Launch.main(TutorialLaunch.class, args);
    }

    @Test
    public void launch() throws Exception {
        // The option must be given exactly as "store=no", since args are whole trimmed entries.
        if (Launch.args().contains("store=no")) {
            // Android then finds nothing for market: links, and a browser for web pages
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            final ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
            final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Only https is matched, so plain http links find no activity either.
            filter.addDataScheme("https");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        }
        // The same action and category the home screen sends, so the activity gets the intent it
        // would get from its icon.
        final Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), TutorialActivity.class);
        activity = Robolectric.buildActivity(TutorialActivity.class, icon).setup().get();
        onShow("start");

        for (final String step : Launch.args()) {
            // Options were already read before the launch, so they are not taken as steps here.
            if (step.matches("\\w+=.*")) {
                continue;
            } else if (step.startsWith("page:")) {
                final ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_pages);
                final int page = Integer.parseInt(step.substring("page:".length()));
                // For example, with four pages "page:4" fails with "The pages are 0 to 3".
                if (page < 0 || page >= pager.getAdapter().getCount()) {
                    throw new IllegalArgumentException("The pages are 0 to " + (pager.getAdapter().getCount() - 1));
                }
                // At most ten swipes. If the pager stops short, the loop ends and onShow prints
                // the page it is actually on. Settling after each swipe lets the scroll finish, so
                // getCurrentItem is current before the next direction is chosen.
                for (int i = 0; i < 10 && pager.getCurrentItem() != page; i++) {
                    onSwipe(pager.getCurrentItem() < page);
                    Launch.settle(activity.getWindow().getDecorView());
                }
            } else if (step.startsWith("tap:")) {
                Launch.tap(step.substring("tap:".length()), activity.getWindow().getDecorView());
            } else {
                throw new IllegalArgumentException("No such step: " + step);
            }
            onShow(step);
        }
    }

    /** A finger drawn across the middle of the screen, to the left for the next page. */
    private void onSwipe(final boolean next) {
        final View screen = activity.getWindow().getDecorView();
        // On a 720-pixel-wide screen (360dp at xhdpi), a swipe to the next page runs from x=576 to
        // x=144.
        final float from = screen.getWidth() * (next ? 0.8f : 0.2f);
        final float to = screen.getWidth() * (next ? 0.2f : 0.8f);
        final float y = screen.getHeight() / 2f;
        final long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        // Move i lands at from+(to-from)*i/10, 16 ms apart, so the tenth reaches "to" at time+160.
        // The UP comes one frame later.
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 176, MotionEvent.ACTION_UP, to, y, 0));
    }

    private void onShow(final String step) throws Exception {
        // Settling first runs pending layout and scrolling, so the page number and the picture
        // match.
        Launch.settle(activity.getWindow().getDecorView());
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_pages);
        final View screen = activity.getWindow().getDecorView();
        Launch.print(step + "  [page " + pager.getCurrentItem() + " of " + pager.getAdapter().getCount() + "]", screen);
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The dialog is drawn after the screen, so it lies on top of it.
        Launch.drawDialog(canvas, screen.getWidth(), screen.getHeight());
        Launch.save("tutorial", bitmap);
    }
}
