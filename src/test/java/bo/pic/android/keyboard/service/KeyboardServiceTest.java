/*
 * Runs KeyboardService under Robolectric against a MockWebServer. Searches return two images named
 * after the query, categories return one "Cats" category of two images, paths ending in ok.gif
 * return GIF bytes, and anything else gets 404. setUp points the service at the server through a
 * system property, records every analytics event as "name params", and hosts an EditText in a live
 * Activity; start binds that field as the input target. Loading and animations run on the main
 * looper, so checks go through await, which idles the looper until a Probe gives the expected
 * value.
 */
package bo.pic.android.keyboard.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import bo.pic.android.keyboard.R;
import bo.pic.android.keyboard.analytics.AbstractAnalytics;
import bo.pic.android.keyboard.analytics.Analytics;
import bo.pic.android.keyboard.analytics.AnalyticsAggregator;
import bo.pic.android.keyboard.model.Image;
import bo.pic.android.keyboard.modules.Injector;
import bo.pic.android.keyboard.storage.PixitContract;
import bo.pic.android.keyboard.widget.PixitImagePreviewWidget;
import bo.pic.android.keyboard.widget.PixitKeyboardWidget;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

    /**
     * One image record; %s becomes the name, so a search for q returns g/q.mp4 and g/q2.mp4.
     */
    private static final String IMAGE = "{\"n\":\"g/%s.mp4\",\"page\":\"page\",\"w\":200,\"h\":200}";
    /**
     * Body served for ok.gif, compared byte for byte after a save.
     */
    private static final String GIF = "GIF89a-bytes";

    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    /**
     * The dispatcher adds to these on the server's threads while the test reads them, hence
     * copy-on-write lists.
     */
    private final List<String> searches = new CopyOnWriteArrayList<>();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private KeyboardService service;
    private PixitKeyboardWidget keyboard;
    private EditText field;
    private FrameLayout root;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (path.startsWith("/search/")) {
                    // Spaces become underscores, so the query "funny cats dogs" is recorded as
                    // funny_cats_dogs and serves g/funny_cats_dogs.mp4 and g/funny_cats_dogs2.mp4.
                    String query = Uri.parse(path).getQueryParameter("q").replace(' ', '_');
                    searches.add(query);
                    return json("[" + String.format(IMAGE, query) + "," + String.format(IMAGE, query + "2") + "]");
                } else if (path.startsWith("/categories")) {
                    return json("[{\"label\":\"Cats\",\"image\":" + String.format(IMAGE, "cover")
                            + ",\"values\":[" + String.format(IMAGE, "c1") + "," + String.format(IMAGE, "c2") + "]}]");
                } else if (path.endsWith("ok.gif")) {
                    return new MockResponse().setBody(GIF);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Cleared again in tearDown, so no test sees another's server port.
        System.setProperty("pixit.server", "http://127.0.0.1:" + server.getPort());
        ((AnalyticsAggregator) Injector.resolve(Analytics.class)).aggregate(new AbstractAnalytics() {
            @Override
            protected void onHandleEvent(String event, Map<String, String> params) {
                // Stored as the name, a space and the params map's toString, the exact form every
                // count and contains check below compares against.
                events.add(event + " " + params);
            }
        });
        // setup() brings the activity to resumed, so views added to root are attached and laid
        // out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        field = new EditText(activity);
        root.addView(field);
        activity.setContentView(root);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("pixit.server");
    }

    @Test
    public void searchesTheFieldTextAndWhileTypingOnlyTheLastQuery() throws Exception {
        // An empty field gives nothing to search, so the empty text shows.
        start("", true);
        assertEquals(View.VISIBLE, page().findViewById(R.id.page_empty).getVisibility());

        // Two edits in a row, but only the last is searched; its link is dropped and the runs of
        // whitespace collapse, giving the one query "funny cats dogs".
        type(" funny  cats ");
        type(" funny  cats  http://pixit.example/x dogs");
        await(2, itemCount());
        assertEquals("[funny_cats_dogs]", searches.toString());
        // Thumbnails load the square animation that fits the grid's rows.
        await(true, new Probe() {
            @Override
            public Object get() {
                // ?h=70 is the postfix of SQUARE_ANIMATED_70 in ImageUri.Mode.
                return paths.contains("/g/funny_cats_dogs.mp4?h=70");
            }
        });
        assertEquals(View.GONE, page().findViewById(R.id.page_empty).getVisibility());
        // The event keeps the spaces; only the server path uses underscores.
        assertTrue(events.contains("Image Search {Query=funny cats dogs, Package=com.target}"));

        // Typing "" again shows the empty text instead of searching.
        field.setText("");
        // The text change reaches the service through this call, the same way type does.
        service.onUpdateSelection(0, 0, 0, 0, -1, -1);
        await(0, itemCount());
        assertEquals(View.VISIBLE, page().findViewById(R.id.page_empty).getVisibility());
    }

    @Test
    public void categoriesShowTheSyncedOnesAndOpenToTheirImages() throws Exception {
        start("", false);
        // Runs the sync service's work once before the categories tab is opened.
        Robolectric.buildIntentService(SyncService.class).create().handleIntent();
        root.findViewById(R.id.tab_categories).performClick();
        await(1, itemCount());
        assertTrue(root.findViewById(R.id.tab_categories).isSelected());
        assertEquals("Cats", ((TextView) child(0).findViewById(R.id.category_title)).getText().toString());

        // The category opens to its two images, and back returns to the single category.
        child(0).performClick();
        await(2, itemCount());
        back();
        await(1, itemCount());
        assertTrue(events.contains("Tab Categories {Package=com.target}"));
        assertTrue(events.contains("Category Open {Tab=CATEGORIES, Package=com.target, Category=Cats}"));
        assertTrue(events.contains("Category Close {Tab=CATEGORIES, Package=com.target, Category=Cats}"));

        // Closing the category under its open preview, by its tab or by back twice at once, ends
        // on the category list.
        for (int i = 0; i < 2; i++) {
            // Open the category, then its first image; the preview shows three actions.
            child(0).performClick();
            await(2, itemCount());
            child(0).performClick();
            await(3, actionCount());
            // The first round closes by the tab, the second by two backs in a row.
            if (i == 0) {
                root.findViewById(R.id.tab_categories).performClick();
            } else {
                back();
                back();
            }
            await(1, itemCount());
        }
        // One image close per loop round; the category closes three times, counting the one before
        // the loop.
        assertEquals(2, count("Image Close {Tab=CATEGORIES, Package=com.target, Image=g/c1.mp4}"));
        assertEquals(3, count("Category Close {Tab=CATEGORIES, Package=com.target, Category=Cats}"));
    }

    @Test
    public void previewOffersThreeActionsAndCopyLinkCommitsThePageWithSpacing() throws Exception {
        start("hello", true);
        await(2, itemCount());
        child(0).performClick();
        // A second tap while the preview slides in opens none.
        child(1).performClick();
        await(3, actionCount());
        assertTrue(events.contains("Image Open {Tab=SEARCH, Package=com.target, Image=g/hello.mp4}"));
        // The image of the second tap was never opened.
        assertEquals(0, count("Image Open {Tab=SEARCH, Package=com.target, Image=g/hello2.mp4}"));

        // The first action commits the page after "hello" with a space on each side, the cursor
        // being at the end.
        action(0).performClick();
        assertEquals("hello page ", field.getText().toString());
        // Copying the link closes the preview.
        await(0, actionCount());
        assertTrue(events.contains("Image Close {Tab=SEARCH, Package=com.target, Image=g/hello.mp4}"));

        // A cursor at 0 gets no leading space.
        field.setText("world");
        field.setSelection(0);
        // Called directly, without opening a preview.
        service.onActionCopyLinkClick(image("x"));
        assertEquals("page world", field.getText().toString());
    }

    @Test
    public void copyLinkWithoutExtractedTextTakesTheSelectionAsZero() throws Exception {
        start("hi", false);
        service.onActionCopyLinkClick(image("x"));
        // The cursor is taken as 0, so no leading space is added, yet the page lands at the
        // field's real cursor after "hi".
        assertEquals("hipage ", field.getText().toString());
    }

    @Test
    public void copyGifSharesToTheTargetOnceWarnedOrSaysItIsUnsupported() throws Exception {
        start("", true);
        service.onActionCopyGifClick(image("ok"));
        // No activity of the target package accepts image/gif yet, so the unsupported message
        // shows.
        assertTrue(dialog().contains("can't receive GIFs"));

        // Registers an activity of the target package for ACTION_SEND of image/gif, so the share
        // can now resolve.
        Intent share = new Intent(Intent.ACTION_SEND).setPackage("com.target").setType("image/gif");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.target";
        info.activityInfo.name = "Share";
        shadowOf(service.getPackageManager()).addResolveInfoForIntent(share, info);
        service.onActionCopyGifClick(image("ok"));
        assertTrue(dialog().contains("can't paste a GIF"));
        // The positive button accepts the warning and starts the share.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent started = awaitStarted();
        assertEquals("com.target", started.getPackage());
        // The shared stream is this image's file at the external images path, with a gif
        // extension.
        assertEquals(Uri.fromFile(new File(PixitContract.Images.newExternalPath(image("ok"), "gif"))), started.getParcelableExtra(Intent.EXTRA_STREAM));

        // The warning is remembered for the package: the second copy shares at once.
        service.onActionCopyGifClick(image("ok"));
        assertEquals("com.target", awaitStarted().getPackage());
        // Only the first copy showed the dialog.
        assertEquals(1, count("GIF Pasting Unsupported Dialog Show {Package=com.target}"));
    }

    @Test
    public void saveWritesTheGifScansAndToastsThenRecentShowsIt() throws Exception {
        start("ok", true);
        await(2, itemCount());
        child(0).performClick();
        await(3, actionCount());
        // The third action is save.
        action(2).performClick();
        await("GIF saved to Pictures", latestToast());
        File file = new File(PixitContract.Images.newExternalPath(image("ok"), "gif"));
        assertEquals(GIF, new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
        List<Intent> broadcasts = shadowOf(service.getApplication()).getBroadcastIntents();
        // The last broadcast is the media scan of the saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        // A successful save closes the preview.
        await(0, actionCount());

        // A failed download keeps the preview open.
        child(1).performClick();
        await(3, actionCount());
        action(2).performClick();
        await("Unable to save the GIF", latestToast());
        // Only the first, successful save closed a preview.
        assertEquals(1, count("Image Close {Tab=SEARCH, Package=com.target, Image=g/ok.mp4}"));

        root.findViewById(R.id.tab_recent).performClick();
        // The saved image is the one recent item, and the tab switch leaves no preview open.
        await(1, itemCount());
        assertEquals(0, actionCount().get());
    }

    @Test
    public void finishingInputTracksTabNone() throws Exception {
        start("", false);
        // Finishing the input view leaves the keyboard on Tab.NONE and reports it in the event.
        service.onFinishInputView(true);
        assertEquals(PixitKeyboardWidget.Tab.NONE, keyboard.getCurrentTab());
        assertTrue(events.contains("Input Finish {Tab=NONE, Package=com.target}"));
    }

    @Test
    public void preProcessQueryDropsPixitLinksAndCollapsesWhitespace() {
        // Only onPreProcessQuery is used here, so the service is created without binding any
        // input.
        service = Robolectric.buildService(KeyboardService.class).create().get();
        assertEquals("a b", service.onPreProcessQuery("a \n\t b "));
        // The removed part ends before the "-", so "-b" from the link's path stays in the query.
        assertEquals("see -b - x", service.onPreProcessQuery("see https://pixit.example/a-b - x"));
        // Links to other hosts are kept.
        assertEquals("keep http://other.example/a", service.onPreProcessQuery("keep http://other.example/a"));
        // 1200 NUL characters replaced by 'a' come back as 1000, the length the query is capped
        // at.
        assertEquals(1000, service.onPreProcessQuery(new String(new char[1200]).replace('\0', 'a')).length());
    }

    // Binds the field as Android does; extracted says whether the editor gives extracted text.
    private void start(String text, final boolean extracted) {
        field.setText(text);
        // Cursor at the end of the text, as after typing.
        field.setSelection(text.length());
        EditorInfo editor = new EditorInfo();
        // Passes every call to the field's own connection except getExtractedText, which gives
        // null when extracted is false.
        InputConnection connection = new InputConnectionWrapper(field.onCreateInputConnection(editor), false) {
            @Override
            public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
                return extracted ? super.getExtractedText(request, flags) : null;
            }
        };
        // The package name every analytics event reports.
        editor.packageName = "com.target";
        service = Robolectric.buildService(KeyboardService.class).create().get();
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editor);
        View input = service.onCreateInputView();
        // Adding the input view to the activity's root attaches it, so it lays out and draws as
        // the looper runs.
        root.addView(input);
        keyboard = (PixitKeyboardWidget) input.findViewById(R.id.keyboard);
        service.onStartInputView(editor, false);
    }

    private void back() {
        // Both key calls must report the key as handled.
        assertTrue(service.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(service.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }

    private void type(String text) {
        field.setText(text);
        // Moves the selection to the end of the new text, which is the call the service reacts to.
        service.onUpdateSelection(0, 0, text.length(), text.length(), -1, -1);
    }

    private Image image(String name) {
        // Same fields as the IMAGE json: page "page", 200 x 200.
        return new Image("g/" + name + ".mp4", "page", 200, 200);
    }

    private View page() {
        ViewGroup content = (ViewGroup) keyboard.findViewById(R.id.keyboard_content);
        // The last child of the keyboard content is the page on top, such as a preview over the
        // grid.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private RecyclerView grid() {
        ViewGroup content = (ViewGroup) keyboard.findViewById(R.id.keyboard_content);
        // Searched from the top down, so the grid under an open preview is still found.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i).findViewById(R.id.page_list) != null) {
                return (RecyclerView) content.getChildAt(i).findViewById(R.id.page_list);
            }
        }
        return null;
    }

    private View child(int index) {
        // Only bound positions have a holder, so callers wait on itemCount first.
        return grid().findViewHolderForAdapterPosition(index).itemView;
    }

    private View action(int index) {
        // Each action is the first child of its slot in preview_actions.
        return ((ViewGroup) ((ViewGroup) page().findViewById(R.id.preview_actions)).getChildAt(index)).getChildAt(0);
    }

    private String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private int count(String event) {
        int count = 0;
        for (String it : events) {
            // Only exact matches of the whole event string count.
            count += it.equals(event) ? 1 : 0;
        }
        return count;
    }

    private Intent awaitStarted() throws InterruptedException {
        // At most 300 rounds of idle, each a 10 ms sleep plus 50 ms of looper time.
        for (int i = 0; i < 300 && shadowOf(service.getApplication()).peekNextStartedActivity() == null; i++) {
            idle();
        }
        return shadowOf(service.getApplication()).getNextStartedActivity();
    }

    private interface Probe {
        Object get();
    }

    private Probe itemCount() {
        return new Probe() {
            @Override
            public Object get() {
                // A grid with no child views counts as 0 whatever its adapter holds, so the count
                // means items actually shown.
                return grid() == null || grid().getChildCount() == 0 ? 0 : grid().getAdapter().getItemCount();
            }
        };
    }

    private Probe actionCount() {
        return new Probe() {
            @Override
            public Object get() {
                // Zero unless a preview is the page on top.
                return page() instanceof PixitImagePreviewWidget ? ((ViewGroup) page().findViewById(R.id.preview_actions)).getChildCount() : 0;
            }
        };
    }

    private Probe latestToast() {
        return new Probe() {
            @Override
            public Object get() {
                return ShadowToast.getTextOfLatestToast();
            }
        };
    }

    // Runs the main looper, animations and frames included, until the probe gives the value.
    private void await(Object expected, Probe probe) throws InterruptedException {
        // At most 300 idles; on timeout the assertEquals below reports the last probed value.
        for (int i = 0; i < 300 && !expected.equals(probe.get()); i++) {
            idle();
        }
        assertEquals(expected, probe.get());
    }

    private void idle() throws InterruptedException {
        // The sleep gives the server and other background threads time to post their results
        // before the looper runs.
        Thread.sleep(10);
        // Advances the main looper's clock by 50 ms, running posted work and animation frames due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    private static MockResponse json(String body) {
        // JSON content type on the category and search responses.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
