package bo.pic.android.keyboard.launch;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bo.pic.android.keyboard.adapter.TypedAdapter;
import bo.pic.android.keyboard.model.Category;
import bo.pic.android.keyboard.model.Image;
import bo.pic.android.media.view.MediaContentView;
import bo.pic.android.media.view.TextureMediaContentView;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the launchers share: the run outside surefire, the command line, letting the app's work
 * finish as Android would, and printing and drawing what the screen shows.
 */
final class Launch {

    private static int shots;
    private static int toasts;

    private Launch() {
    }

    /** Runs the Robolectric-annotated launcher class; the command line goes in launch.args. */
    static void main(final Class<?> launcher, final String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.args", String.join(" ", args));
        }
        final Result result = JUnitCore.runClasses(launcher);
        for (final Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** launch.args split at ';', e.g. "text=hi;tap:Categories;tap:1"; "log=yes" prints the app's log too. */
    static List<String> args() {
        if (System.getProperty("launch.args", "").contains("log=yes") && ShadowLog.stream == null) {
            ShadowLog.stream = System.out;
            Timber.plant(new Timber.DebugTree());
        }
        final List<String> args = new ArrayList<>();
        for (final String arg : System.getProperty("launch.args", "").split(";")) {
            if (!arg.trim().isEmpty()) {
                args.add(arg.trim());
            }
        }
        return args;
    }

    /**
     * Lets the app's work finish as on a device: the main thread runs what is due while the clock
     * goes on, the screens are drawn frame by frame (scrolling moves on as they are drawn), and
     * services the app started are started, as Android would.
     */
    static void settle(final View... screens) {
        final Canvas frame = new Canvas(Bitmap.createBitmap(screens[0].getRootView().getWidth(), screens[0].getRootView().getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (final View screen : screens) {
                screen.draw(frame);
            }
            final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                startService(started);
            }
            try {
                Thread.sleep(25);
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void startService(final Intent intent) {
        System.out.println("  (Android starts service " + intent.getComponent().getShortClassName() + ")");
        try {
            final Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (final ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs every job the app scheduled, as JobScheduler does when its time comes. */
    @SuppressWarnings("unchecked")
    static void runScheduledJobs() throws ClassNotFoundException {
        final android.app.job.JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(android.app.job.JobScheduler.class);
        for (final android.app.job.JobInfo job : scheduler.getAllPendingJobs()) {
            System.out.println("  (JobScheduler runs job " + job.getId() + " of " + job.getService().getShortClassName() + ")");
            final Class<? extends android.app.job.JobService> type = (Class<? extends android.app.job.JobService>) Class.forName(job.getService().getClassName());
            // Android's JobParameters can't be made outside the system; the app's job reads none.
            Robolectric.buildService(type).create().get().onStartJob(null);
        }
    }

    /** Prints what the screen shows: the texts, lists with their items, and what lies over it. */
    static void print(final String step, final View... roots) {
        System.out.println("== " + step);
        for (final View root : roots) {
            print(root, "  ");
        }
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            final CharSequence message = dialog instanceof android.app.AlertDialog
                    ? ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage() : null;
            System.out.println("  dialog: " + (message != null ? message : dialog.getClass().getSimpleName()));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        final Application application = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
            System.out.println("  started activity: " + intent.toUri(0) + (intent.getExtras() != null ? " extras " + intent.getExtras() : ""));
        }
    }

    private static void print(final View view, final String indent) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof EditText) {
            final EditText field = (EditText) view;
            System.out.println(indent + "field: \"" + field.getText() + "\" selection " + field.getSelectionStart() + "-" + field.getSelectionEnd());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText() + (view.isSelected() ? " (selected)" : ""));
        } else if (view instanceof MediaContentView) {
            System.out.println(indent + "media:" + playing(view));
        } else if (view instanceof RecyclerView) {
            final RecyclerView list = (RecyclerView) view;
            final int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            System.out.println(indent + "list of " + count + " items:");
            for (int i = 0; i < list.getChildCount(); i++) {
                final Object item = ((TypedAdapter.ViewHolder<?>) list.getChildViewHolder(list.getChildAt(i))).getItem();
                System.out.println(indent + "  " + (i + 1) + ". " + (item instanceof Image ? "image " + ((Image) item).getId()
                        : item instanceof Category ? "category " + ((Category) item).getTitle() : item) + playing(list.getChildAt(i)));
            }
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * What the first media view in the view plays, as " plays URI" or " plays nothing"; "" without
     * one. TextureViews draw nothing here, so this shows that a load reached its view.
     */
    private static String playing(final View view) {
        final List<TextureMediaContentView> media = new ArrayList<>();
        find(view, TextureMediaContentView.class, media);
        if (media.isEmpty()) {
            return "";
        }
        final String uri = media.get(0).getEmbeddedAnimationUri();
        return uri != null ? " plays " + uri : " plays nothing";
    }

    /** The n-th item (from 1) that the visible list shows. */
    static View item(final View root, final int n) {
        final List<RecyclerView> lists = new ArrayList<>();
        find(root, RecyclerView.class, lists);
        if (lists.isEmpty() || lists.get(lists.size() - 1).getChildCount() < n) {
            throw new IllegalArgumentException("No item " + n + " on the screen");
        }
        return lists.get(lists.size() - 1).getChildAt(n - 1);
    }

    static <T extends View> void find(final View view, final Class<T> type, final List<T> found) {
        if (!onScreen(view)) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Shown and inside the screen: a pager's pages beside the current one are not. */
    private static boolean onScreen(final View view) {
        return view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect());
    }

    /** Draws a dialog that is showing over the screen, in the middle of it as Android places it. */
    static void drawDialog(final Canvas canvas, final int width, final int height) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            final View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
        }
    }

    /** Writes the screen's picture to launch.out, numbered in the order of the steps. */
    static void save(final String name, final Bitmap bitmap) throws IOException {
        final File file = new File(System.getProperty("launch.out", "target/launch"), String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + file);
    }

    /**
     * Taps what shows the word (a tab, an action, a button): in a dialog that is showing, else
     * in the views given.
     */
    static void tap(final String word, final View... roots) {
        final List<View> where = new ArrayList<>(Arrays.asList(roots));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            where.add(0, dialog.getWindow().getDecorView());
        }
        for (final View root : where) {
            final List<TextView> texts = new ArrayList<>();
            find(root, TextView.class, texts);
            for (final TextView text : texts) {
                if (text.getText().toString().equalsIgnoreCase(word)) {
                    View view = text;
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    view.performClick();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Nothing on the screen says " + word);
    }
}
