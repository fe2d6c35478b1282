package bo.pic.android.keyboard.launch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import bo.pic.android.keyboard.R;
import bo.pic.android.keyboard.service.KeyboardService;
import bo.pic.android.keyboard.widget.PixitKeyboardWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the keyboard in a text field of another app as Android does, then plays the person at
 * the screen. launch.args, split at ';': first the options "app=PACKAGE" (the field's app, default
 * com.example.chat), "label=NAME" (its name, default Chat), "gif=no" (it takes no GIF shares),
 * "text=TEXT" (the field's text); then the steps: "type:TEXT" (typed at the cursor),
 * "select:A-B", "tap:N" (the n-th item of the grid shown), "tap:LABEL" (a tab, an action or a
 * dialog button, by its word), "back", "sync" (the scheduled job runs), "finish" (the field is
 * left). After each one it prints the screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeyboardLaunch {

    private KeyboardService service;
    private Activity activity;
    private EditText field;
    private View input;

    public static void main(final String[] args) {
        Launch.main(KeyboardLaunch.class, args);
    }

    @Test
    public void launch() throws Exception {
        final Map<String, String> options = new LinkedHashMap<>();
        options.put("app", "com.example.chat");
        options.put("label", "Chat");
        options.put("gif", "yes");
        options.put("text", "");
        for (final String arg : Launch.args()) {
            if (arg.matches("\\w+=.*")) {
                options.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
        }
        onInstallApp(options.get("app"), options.get("label"), !"no".equals(options.get("gif")));

        // The other app's screen: one text field, focused, with the text given
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        activity.setContentView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        field.setText(options.get("text"));
        field.setSelection(field.length());
        field.requestFocus();

        // What Android does when the field gets the keyboard: bind, start, show the input view
        final EditorInfo editor = new EditorInfo();
        final InputConnection connection = field.onCreateInputConnection(editor);
        editor.packageName = options.get("app");
        service = Robolectric.buildService(KeyboardService.class).create().get();
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editor);
        input = service.onCreateInputView();
        // The input method's own window can't show here (it needs a display area from the
        // system), so the keyboard's view gets a window like it: screen-wide, at the bottom, as tall
        // as the view wants, leaving the focus to the field.
        final WindowManager.LayoutParams window = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.OPAQUE);
        window.gravity = Gravity.BOTTOM;
        activity.getWindowManager().addView(input, window);
        service.onStartInputView(editor, false);
        onShow("start");

        for (final String step : Launch.args()) {
            if (!step.matches("\\w+=.*")) {
                onStep(step);
                onShow(step);
            }
        }
    }

    private void onStep(final String step) throws Exception {
        final String verb = step.split(":")[0];
        final String rest = step.substring(step.indexOf(':') + 1);
        final int start = field.getSelectionStart();
        final int end = field.getSelectionEnd();
        if (verb.equals("type") || verb.equals("select")) {
            if (verb.equals("type")) {
                field.getText().replace(start, end, rest);
            } else {
                field.setSelection(Integer.parseInt(rest.split("-")[0]), Integer.parseInt(rest.split("-")[1]));
            }
            // Android tells the running keyboard of each change of the field's selection
            service.onUpdateSelection(start, end, field.getSelectionStart(), field.getSelectionEnd(), -1, -1);
        } else if (verb.equals("tap") && rest.matches("\\d+")) {
            Launch.item(input, Integer.parseInt(rest)).performClick();
        } else if (verb.equals("tap")) {
            Launch.tap(rest, input);
        } else if (verb.equals("back") && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            // A dialog's window has the focus, so the key goes to it.
            ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            System.out.println("  (the dialog took the back key)");
        } else if (verb.equals("back")) {
            // Android hands a key to the input method before the app; the keyboard's window takes
            // no focus, so its views don't get keys. The app's turn is left out here.
            final boolean taken = service.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    | service.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            System.out.println("  (the keyboard " + (taken ? "took" : "left to the app") + " the back key)");
        } else if (verb.equals("sync")) {
            Launch.runScheduledJobs();
        } else if (verb.equals("finish")) {
            service.onFinishInputView(true);
            service.onFinishInput();
        } else {
            throw new IllegalArgumentException("No such step: " + step);
        }
    }

    /** The field's app as the package manager knows it; with GIFs, one of its screens takes GIF shares. */
    private static void onInstallApp(final String app, final String label, final boolean gif) throws Exception {
        final PackageInfo info = new PackageInfo();
        info.packageName = app;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = app;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (gif) {
            final ComponentName share = new ComponentName(app, app + ".ShareActivity");
            final IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/gif");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
        }
    }

    /** Prints the screen and draws it: the app above, the keyboard at the bottom, as on a phone. */
    private void onShow(final String step) throws Exception {
        Launch.settle(activity.getWindow().getDecorView(), input);
        final View screen = activity.getWindow().getDecorView();
        final int width = screen.getWidth();
        final int height = screen.getHeight();

        final PixitKeyboardWidget keyboard = (PixitKeyboardWidget) input.findViewById(R.id.keyboard);
        Launch.print(step + "  [tab " + keyboard.getCurrentTab() + "]", field, input);

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.clipRect(0, 0, width, height - input.getHeight());
        screen.draw(canvas);
        canvas.restore();
        canvas.translate(0, height - input.getHeight());
        input.draw(canvas);
        canvas.translate(0, input.getHeight() - height);
        Launch.drawDialog(canvas, width, height);
        Launch.save("keyboard", bitmap);
    }
}
