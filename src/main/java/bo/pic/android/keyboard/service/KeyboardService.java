/*
 * Input method service that shows the picture keyboard widget, feeds it a search query taken from
 * the text being edited, and carries out the widget's image and category actions. Lifecycle
 * callbacks start and stop an analytics session, reset the tab and push the current query into the
 * widget. Selection changes push the query again unless a guarded commit is in progress. Image
 * actions report a hit to the search backend, then paste a link, share the GIF into the target
 * app, or save it. Downloads copy from a content URI to an external file on an IO thread, and
 * their results are handled on the main thread.
 */
package bo.pic.android.keyboard.service;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import bo.pic.android.keyboard.R;
import bo.pic.android.keyboard.analytics.Analytics;
import bo.pic.android.keyboard.common.Dispatcher;
import bo.pic.android.keyboard.common.PixitSubscriber;
import bo.pic.android.keyboard.common.ProgressSubscriber;
import bo.pic.android.keyboard.managers.CompatibilityManager;
import bo.pic.android.keyboard.model.Action;
import bo.pic.android.keyboard.model.Category;
import bo.pic.android.keyboard.model.HitType;
import bo.pic.android.keyboard.model.Image;
import bo.pic.android.keyboard.modules.Injector;
import bo.pic.android.keyboard.search.SearchApi;
import bo.pic.android.keyboard.storage.PixitContract;
import bo.pic.android.keyboard.utils.Dialogs;
import bo.pic.android.keyboard.utils.IntentUtils;
import bo.pic.android.keyboard.utils.IoUtils;
import bo.pic.android.keyboard.utils.ObjectUtils;
import bo.pic.android.keyboard.utils.TextUtilsExt;
import bo.pic.android.keyboard.widget.PixitKeyboardWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class KeyboardService extends InputMethodService {

    /**
     * Set in onCreateInputView. The key handlers null-check it, while the other callers assume the
     * input view has already been created.
     */
    private PixitKeyboardWidget keyboard;
    /**
     * True while onUpdateQueryGuarded runs its action; during that time onQueryChanged does
     * nothing.
     */
    private boolean updating;

    @Inject
    SearchApi search;
    @Inject
    Analytics analytics;
    @Inject
    CompatibilityManager compatibility;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fields are injected right after the base onCreate, before any input view callback reads
        // search, analytics or compatibility.
        Injector.inject(this);
    }

    @Override
    public View onCreateInputView() {
        // Inflating through the wrapper gives the layout the keyboard theme, whatever theme the
        // service itself has.
        Context context = new ContextThemeWrapper(this, R.style.Theme_Pixit);
        View container = LayoutInflater.from(context).inflate(R.layout.service_keyboard, null, false);

        keyboard = (PixitKeyboardWidget) container.findViewById(R.id.keyboard);
        keyboard.setOnImageActionClickListener(new PixitKeyboardWidget.OnImageActionClickListener() {
            @Override
            public boolean onActionClick(Action action, Image image) {
                // Hands Dispatcher the action id, the OnImageActionClick annotation type and the
                // image. The image handlers below are the methods tagged with that annotation,
                // keyed by the same ids.
                return Dispatcher.dispatchWithDefault(KeyboardService.this, action.getId(), PixitKeyboardWidget.OnImageActionClick.class, false, image);
            }
        });
        keyboard.setOnCategoryClickListener(new PixitKeyboardWidget.OnCategoryActionClickListener() {
            @Override
            public boolean onActionClick(Action action, Category category) {
                Dispatcher.dispatch(KeyboardService.this, action.getId(), PixitKeyboardWidget.OnCategoryActionClick.class, category);
                // Category clicks always report false to the widget, whatever the dispatch does.
                return false;
            }
        });
        keyboard.setOnTabChangeListener(new PixitKeyboardWidget.OnTabChangeListener() {
            @Override
            public void onTabChanged(PixitKeyboardWidget.Tab tab) {
                onTrackTabEvent(tab);
            }
        });
        return container;
    }

    /**
     * Order matters here. The analytics session opens before the start event is tracked. The tab
     * is forced to SEARCH before the current query is pushed, so each input session starts by
     * searching the text already in the field. keyboard is used without a null check, so this
     * relies on onCreateInputView having run first.
     */
    @Override
    public void onStartInputView(EditorInfo editor, boolean restarting) {
        super.onStartInputView(editor, restarting);
        analytics.onStartSession(this);
        onTrackInputEvent(Analytics.EVENT_INPUT_START);
        keyboard.setWindow(getWindow().getWindow());
        keyboard.setTargetApplication(onGetTargetApplicationPackage());
        keyboard.onChangeCurrentTab(PixitKeyboardWidget.Tab.SEARCH, false);
        onQueryChanged(onGetCurrentQuery(), false);
        UpdateService.schedule(this);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Mirrors onStartInputView: the finish event is tracked before the session ends, and the
        // base call comes last.
        keyboard.onChangeCurrentTab(PixitKeyboardWidget.Tab.NONE, false);
        onTrackInputEvent(Analytics.EVENT_INPUT_FINISH);
        analytics.onEndSession(this);
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // Every cursor or selection move re-derives the query and marks it as typing.
        onQueryChanged(onGetCurrentQuery(), true);
    }

    // Back steps out of the keyboard's own preview or category before it hides the keyboard
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyboard != null && keyboard.dispatchKeyEvent(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyboard != null && keyboard.dispatchKeyEvent(event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Selected text takes priority over the whole field. With no connection, or no text, the query
     * is the empty string. Example: with funny cat selected inside a funny cat video, the query is
     * funny cat.
     */
    public String onGetCurrentQuery() {
        InputConnection connection = getCurrentInputConnection();
        String query;
        if (connection == null) {
            query = "";
        } else {
            CharSequence textSelected = connection.getSelectedText(0);
            CharSequence textInput = onGetCurrentInput();
            if (!TextUtils.isEmpty(textSelected)) {
                query = onPreProcessQuery(textSelected.toString());
            } else if (textInput != null && !TextUtils.isEmpty(textInput)) {
                query = onPreProcessQuery(TextUtilsExt.toString(textInput));
            } else {
                query = "";
            }
        }
        return query;
    }

    /**
     * Always returns null here, so hit reports and image analytics carry no message id.
     */
    public String onGetCurrentMessageUuid() {
        return null;
    }

    /**
     * Example: lol, then spaces and a newline, then cats, then a trailing space becomes lol cats.
     * A link match ends at whitespace or a hyphen. The trimmed result is then passed, together
     * with 1000, to TextUtilsExt.limit.
     */
    public String onPreProcessQuery(String query) {
        // Strip links to pixit pages and collapse whitespace
        return TextUtilsExt.limit(TextUtilsExt.toString(query)
                        .replaceAll("(http|https):\\/\\/[^\\s-]*pixit[^\\s-]*", "")
                        .replaceAll("\\s+", " ")
                        .trim()
                , 1000);
    }

    /**
     * Prefers the full extracted field text. It falls back to up to 10000 characters before the
     * cursor, and finally to an empty string, so callers never get null.
     */
    public CharSequence onGetCurrentInput() {
        InputConnection connection = getCurrentInputConnection();
        ExtractedTextRequest request = new ExtractedTextRequest();
        CharSequence input;
        if (connection == null) {
            input = "";
        } else {
            ExtractedText extracting = connection.getExtractedText(request, 0);
            input = connection.getTextBeforeCursor(10000, 0);
            if (extracting != null && !TextUtils.isEmpty(extracting.text)) {
                input = extracting.text;
            } else if (TextUtils.isEmpty(input)) {
                input = "";
            }
        }

        return input;
    }

    /**
     * Returns null rather than an empty string when the editor reports no package name; analytics
     * extras and share intents then receive that null.
     */
    private String onGetTargetApplicationPackage() {
        EditorInfo editor = getCurrentInputEditorInfo();
        String targetPackage;
        if (editor == null || TextUtils.isEmpty(editor.packageName)) {
            targetPackage = null;
        } else {
            targetPackage = editor.packageName;
        }
        return targetPackage;
    }

    /**
     * Skipped before the input view exists and while a guarded update runs.
     */
    public void onQueryChanged(String query, boolean typing) {
        if (keyboard != null && !updating) {
            keyboard.onQueryChanged(getCurrentInputEditorInfo(), query, typing);
        }
    }

    /**
     * Fire-and-forget: errors are swallowed by switching to an empty stream, so a failed hit
     * report never reaches the user.
     */
    public void onQueryHit(Image image, HitType type) {
        search.hit(onGetCurrentQuery(), image.getId(), onGetCurrentMessageUuid(), type)
                .onErrorResumeNext(Observable.<Response>empty())
                .subscribe(PixitSubscriber.<Response>empty());
    }

    // Runs the action without reacting to the query changes it causes
    public void onUpdateQueryGuarded(Runnable runnable) {
        // Saves the previous flag and restores it in finally. Nested guarded calls therefore keep
        // the outer guard, and an exception in the action cannot leave the flag stuck at true.
        boolean updating = this.updating;
        try {
            this.updating = true;
            runnable.run();
        } finally {
            this.updating = updating;
        }
    }

    /**
     * Inserts the image's page link at the cursor, padding it with spaces so it does not run into
     * neighbouring words.
     */
    @PixitKeyboardWidget.OnImageActionClick(R.id.action_copy_link)
    public boolean onActionCopyLinkClick(final Image image) {
        onTrackImageEvent(image, Analytics.EVENT_IMAGE_PASTE_LINK);
        onQueryHit(image, HitType.LINK);
        final InputConnection connection = getCurrentInputConnection();
        ExtractedText extracting = connection.getExtractedText(new ExtractedTextRequest(), 0);
        CharSequence input = onGetCurrentInput();
        // Without extracted text, both positions fall back to 0.
        int selectionStart = extracting != null ? extracting.selectionStart : 0;
        int selectionEnd = extracting != null ? extracting.selectionEnd : 0;
        // A leading space is added only when the character just before the selection start is not
        // whitespace. At position 0 the check is skipped, so no leading space is added. The
        // trailing check looks at the character at the selection end.
        final String senderAppendix = !TextUtilsExt.hasWhitespaceUnderPosition(TextUtilsExt.toString(input), selectionStart - 1) && selectionStart != 0 ? " " : "";
        final String receiverAppendix = !TextUtilsExt.hasWhitespaceUnderPosition(TextUtilsExt.toString(input), selectionEnd) ? " " : "";
        // Committing text moves the selection. The guard stops the query from being recomputed
        // from the inserted link while the commit runs.
        onUpdateQueryGuarded(new Runnable() {
            @Override
            public void run() {
                connection.commitText(senderAppendix + image.getPage() + receiverAppendix, 1);
            }
        });
        return false;
    }

    /**
     * Shares the GIF into the app being typed in, with three outcomes. If no activity can take the
     * share intent, an unsupported dialog is shown and nothing is downloaded. If the user has
     * already acknowledged that this app cannot paste GIFs, the share starts at once. Otherwise a
     * dialog is shown, and its action records the acknowledgement before sharing.
     */
    @PixitKeyboardWidget.OnImageActionClick(R.id.action_copy_gif)
    public boolean onActionCopyGifClick(final Image image) {
        onTrackImageEvent(image, Analytics.EVENT_IMAGE_PASTE_GIF);
        onQueryHit(image, HitType.GIF);
        // This intent is only used to test whether a handler exists. The download later writes to
        // a path built by the same call.
        File gif = new File(PixitContract.Images.newExternalPath(image, "gif"));

        final String application = onGetTargetApplicationPackage();
        Intent share = IntentUtils.newShareIntent(application, Uri.fromFile(gif), "image/gif", 0);

        boolean unsupported = !IntentUtils.canBeHandled(this, share);
        if (unsupported) {
            Dialogs.showGifSharingUnsupportedDialog(this, application);
        } else {
            boolean aware = compatibility.isUserAwareApplicationDoesntSupportGifPasting(application);
            if (aware) {
                onPerformImageShare(image);
            } else {
                Dialogs.showGifPastingUnsupportedDialog(this, application, new Runnable() {
                    @Override
                    public void run() {
                        compatibility.setUserAwareApplicationDoesntSupportGifPasting(application);
                        onPerformImageShare(image);
                    }
                });
            }
        }
        return true;
    }

    /**
     * Saves the GIF to external storage, then broadcasts a media scanner request for the saved
     * file so media apps can index it.
     */
    @PixitKeyboardWidget.OnImageActionClick(R.id.action_save)
    public boolean onActionSaveClick(final Image image) {
        onTrackImageEvent(image, Analytics.EVENT_IMAGE_SAVE);
        onQueryHit(image, HitType.LIBRARY);
        // The success toast, the error toast and preview closing are split across the subscriber
        // callbacks below.
        onCreateDownloadObservable(image, "image/gif", "gif")
                .subscribe(new ProgressSubscriber<Uri>(this, R.string.message_save_gif_saving) {
                    @Override
                    protected void onHandleNext(Uri uri) {
                        Toast.makeText(KeyboardService.this.getApplication(), R.string.message_save_gif_success, Toast.LENGTH_SHORT).show();
                        KeyboardService.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }

                    @Override
                    protected void onHandleError(Throwable error) {
                        Toast.makeText(KeyboardService.this.getApplication(), R.string.message_save_gif_fail, Toast.LENGTH_SHORT).show();
                    }

                    // The preview closes once the download stream completes.
                    @Override
                    protected void onHandleCompleted() {
                        keyboard.closeImagePreview();
                    }
                });
        return true;
    }

    @PixitKeyboardWidget.OnImageActionClick(R.id.action_open)
    public boolean onActionOpenClick(Image image) {
        onTrackImageEvent(image, Analytics.EVENT_IMAGE_OPEN);
        return false;
    }

    @PixitKeyboardWidget.OnImageActionClick(R.id.action_close)
    public boolean onActionCloseClick(Image image) {
        onTrackImageEvent(image, Analytics.EVENT_IMAGE_CLOSE);
        return false;
    }

    @PixitKeyboardWidget.OnCategoryActionClick(R.id.action_open)
    public void onActionOpenClick(Category category) {
        onTrackCategoryEvent(category, Analytics.EVENT_CATEGORY_OPEN);
    }

    @PixitKeyboardWidget.OnCategoryActionClick(R.id.action_close)
    public void onActionCloseClick(Category category) {
        onTrackCategoryEvent(category, Analytics.EVENT_CATEGORY_CLOSE);
    }

    /**
     * Downloads the GIF first, then sends a share intent with the field's current text as
     * EXTRA_TEXT.
     */
    private void onPerformImageShare(Image image) {
        onCreateDownloadObservable(image, "image/gif", "gif")
                .subscribe(new ProgressSubscriber<Uri>(this, R.string.message_save_gif_copying) {
                    @Override
                    public void onHandleNext(Uri next) {
                        Intent intent = IntentUtils.newShareIntent(next, "image/gif", 0);
                        String text = ObjectUtils.toString(onGetCurrentInput(), "");
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        // setPackage limits the share to the app being typed in; with a null
                        // package, any matching app may handle it.
                        intent.setPackage(onGetTargetApplicationPackage());
                        IntentUtils.openNewTask(KeyboardService.this, intent);
                    }

                    @Override
                    protected void onHandleCompleted() {
                        keyboard.closeImagePreview();
                    }
                });
    }

    /**
     * Cold observable: each subscription copies the image again from the internal content URI,
     * opened as mimeType, into the external file. The copy runs on the IO scheduler, and the file
     * URI is emitted on the main thread.
     */
    private Observable<Uri> onCreateDownloadObservable(final Image image, final String mimeType, final String extension) {
        final Uri uri = PixitContract.Images.newInternalUri(this, image);
        final File file = new File(PixitContract.Images.newExternalPath(image, extension));
        Observable<Uri> observable = Observable.create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> subscriber) {
                try {
                    IoUtils.copy(new IoUtils.InputSource() {
                        @Override
                        public InputStream openInputStream() throws IOException {
                            return KeyboardService.this.getContentResolver().openTypedAssetFileDescriptor(uri, mimeType, null).createInputStream();
                        }
                    }, new IoUtils.OutputSource() {
                        @Override
                        public OutputStream openOutputStream() throws IOException {
                            return new FileOutputStream(file);
                        }
                    });
                    subscriber.onNext(Uri.fromFile(file));
                    subscriber.onCompleted();
                } catch (IOException exception) {
                    // A failed copy removes the partial file before the error is emitted; a failed
                    // delete is only logged.
                    if (!file.delete()) {
                        Timber.d("Unable to delete a file %s", file);
                    }
                    subscriber.onError(exception);
                }
            }
        });
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Tabs are mapped to event names by ordinal. NONE, null and any tab without an entry produce
     * no event.
     */
    private void onTrackTabEvent(PixitKeyboardWidget.Tab tab) {
        if (tab != null && tab != PixitKeyboardWidget.Tab.NONE) {
            SparseArray<String> tabActions = new SparseArray<String>();
            tabActions.put(PixitKeyboardWidget.Tab.SEARCH.ordinal(), Analytics.EVENT_TAB_SEARCH);
            tabActions.put(PixitKeyboardWidget.Tab.CATEGORIES.ordinal(), Analytics.EVENT_TAB_CATEGORIES);
            tabActions.put(PixitKeyboardWidget.Tab.RECENT.ordinal(), Analytics.EVENT_TAB_RECENT);
            if (tabActions.get(tab.ordinal(), null) != null) {
                Analytics.Builder.from(analytics, tabActions.get(tab.ordinal()))
                        .putExtra(Analytics.EXTRA_PACKAGE, onGetTargetApplicationPackage())
                        .track();
            }
        }
    }

    /**
     * Records the current tab and target package with the event name, so keyboard must already
     * exist.
     */
    private void onTrackInputEvent(String name) {
        Analytics.Builder.from(analytics, name)
                .putExtra(Analytics.EXTRA_TAB, keyboard.getCurrentTab())
                .putExtra(Analytics.EXTRA_PACKAGE, onGetTargetApplicationPackage())
                .track();
    }

    /**
     * Adds the message id, always null from onGetCurrentMessageUuid, and the image id to the
     * common extras.
     */
    private void onTrackImageEvent(Image image, String name) {
        Analytics.Builder.from(analytics, name)
                .putExtra(Analytics.EXTRA_TAB, keyboard.getCurrentTab())
                .putExtra(Analytics.EXTRA_PACKAGE, onGetTargetApplicationPackage())
                .putExtra(Analytics.EXTRA_MESSAGE, onGetCurrentMessageUuid())
                .putExtra(Analytics.EXTRA_IMAGE, image.getId())
                .track();
    }

    /**
     * The tab extra is fixed to CATEGORIES rather than read from the widget.
     */
    private void onTrackCategoryEvent(Category category, String name) {
        Analytics.Builder.from(analytics, name)
                .putExtra(Analytics.EXTRA_TAB, PixitKeyboardWidget.Tab.CATEGORIES)
                .putExtra(Analytics.EXTRA_PACKAGE, onGetTargetApplicationPackage())
                .putExtra(Analytics.EXTRA_CATEGORY, category.getTitle())
                .track();
    }
}
