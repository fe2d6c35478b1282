/*
 * Drives the keyboard's content area. Tab buttons call onChangeCurrentTab, which closes the old
 * tab's preview and category, cancels its loads and shows a new page whose grid is filled from
 * SearchApi. Every load is a subscription registered in SubscriptionManager under a group key,
 * either a Tab or the open Category, so leaving a tab or category cancels only that group's loads,
 * and detaching the widget cancels them all. Tapping a grid item pushes a category or preview page
 * onto content. Back and tab changes pop those pages in reverse, and each open and close is
 * reported to the listeners with the shared open and close actions.
 */
package bo.pic.android.keyboard.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import bo.pic.android.keyboard.R;
import bo.pic.android.keyboard.adapter.PixitAdapter;
import bo.pic.android.keyboard.adapter.TypedAdapter;
import bo.pic.android.keyboard.analytics.Analytics;
import bo.pic.android.keyboard.common.PixitSubscriber;
import bo.pic.android.keyboard.common.SpacingInterceptor;
import bo.pic.android.keyboard.common.SubscriptionManager;
import bo.pic.android.keyboard.loader.Pixit;
import bo.pic.android.keyboard.model.Action;
import bo.pic.android.keyboard.model.Category;
import bo.pic.android.keyboard.model.Image;
import bo.pic.android.keyboard.modules.Injector;
import bo.pic.android.keyboard.search.SearchApi;
import bo.pic.android.keyboard.utils.ImageUtils;
import bo.pic.android.keyboard.utils.ViewActions;
import bo.pic.android.keyboard.utils.ViewObservables;
import bo.pic.android.keyboard.utils.ViewUtils;
import bo.pic.android.media.MediaContentType;
import bo.pic.android.media.util.ScaleMode;
import bo.pic.android.media.view.TextureMediaContentView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The keyboard itself: three tabs of horizontal image grids (search results, categories, recent
 * images) above a row of tab buttons. A category opens over its tab and an image preview over
 * whatever grid it was tapped in; both are stacked on one SlideInFrameLayout.
 */
public class PixitKeyboardWidget extends LinearLayout {

    /**
     * NONE is the starting tab and shows no page at all.
     */
    public enum Tab {
        SEARCH, CATEGORIES, RECENT, NONE
    }

    /**
     * Marks the handler of an image action by the action's id; Dispatcher finds it at run time.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface OnImageActionClick {
        int value();
    }

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface OnCategoryActionClick {
        int value();
    }

    /**
     * Returning true keeps the image preview open: the handler closes it itself once its work is
     * done.
     */
    public interface OnImageActionClickListener {
        boolean onActionClick(Action action, Image image);
    }

    /**
     * The widget ignores this listener's return value, unlike the image listener.
     */
    public interface OnCategoryActionClickListener {
        boolean onActionClick(Action action, Category category);
    }

    /**
     * Called after the switch is complete and the new page is in place, including for NONE.
     */
    public interface OnTabChangeListener {
        void onTabChanged(Tab tab);
    }

    /**
     * Used both as the grid's span count and by SpacingInterceptor, so the spacing matches the
     * rows.
     */
    private static final int ROWS = 2;
    /**
     * The maximum item count passed to every SearchApi call: categories, recent images, category
     * images and search.
     */
    private static final int LIMIT = 100;
    /**
     * While typing, a search starts only once the text has rested this long.
     */
    private static final long SEARCH_DELAY_MILLIS = 400;

    @Inject
    SearchApi search;
    @Inject
    Analytics analytics;

    private final SubscriptionManager subscriptions = new SubscriptionManager();
    /**
     * Created once and without a title or icon; listeners tell the two apart by id.
     */
    private final Action openAction = Action.create(R.id.action_open, null, null);
    private final Action closeAction = Action.create(R.id.action_close, null, null);

    private SlideInFrameLayout content;
    private TextView tabSearch;
    private TextView tabCategories;
    private TextView tabRecent;

    private OnImageActionClickListener onImageActionClickListener;
    private OnCategoryActionClickListener onCategoryClickListener;
    private OnTabChangeListener onTabChangeListener;

    /**
     * Because the tab starts as NONE, the first switch to a real tab always builds a page.
     */
    private Tab tab = Tab.NONE;
    /**
     * Kept while other tabs are shown, so opening Search searches the last text entered.
     */
    private String query = "";
    /**
     * Only sent with the search analytics event.
     */
    private String targetApplication;
    /**
     * The search results page, while the Search tab shows.
     */
    private Page<Image> searchPage;
    /**
     * The open category and the open preview's image; null while none is open.
     */
    private Category category;
    private Image previewImage;

    public PixitKeyboardWidget(final Context context) {
        super(context);
        // Every constructor ends here, so inflation and injection happen however the view is
        // created.
        onCreate();
    }

    public PixitKeyboardWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    public PixitKeyboardWidget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        onCreate();
    }

    protected void onCreate() {
        // Injection runs before anything below can reach search or analytics.
        Injector.inject(this);
        setOrientation(VERTICAL);
        // The layout's views are inflated as children of this widget, so the findViewById calls
        // below find them.
        inflate(getContext(), R.layout.widget_keyboard, this);

        content = (SlideInFrameLayout) findViewById(R.id.keyboard_content);
        tabSearch = onCreateTabButton(R.id.tab_search, Tab.SEARCH);
        tabCategories = onCreateTabButton(R.id.tab_categories, Tab.CATEGORIES);
        tabRecent = onCreateTabButton(R.id.tab_recent, Tab.RECENT);

        // Nothing may keep updating a keyboard that is gone.
        ViewObservables.detached(this).subscribe(PixitSubscriber.from(new Action1<ViewObservables.Attachment>() {
            @Override
            public void call(final ViewObservables.Attachment attachment) {
                // Called without a group, unlike the tab and category cancels elsewhere.
                subscriptions.cancelManagedSubscriptions();
            }
        }));
    }

    public void setOnImageActionClickListener(final OnImageActionClickListener listener) {
        this.onImageActionClickListener = listener;
    }

    public void setOnCategoryClickListener(final OnCategoryActionClickListener listener) {
        this.onCategoryClickListener = listener;
    }

    public void setOnTabChangeListener(final OnTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }

    /**
     * The widget draws inside the service's window already and needs nothing more of it.
     */
    public void setWindow(final Window window) {
        // No operation here...
    }

    public void setTargetApplication(final String targetApplication) {
        this.targetApplication = targetApplication;
    }

    public Tab getCurrentTab() {
        return tab;
    }

    /**
     * Leaving a tab closes its preview and category and cancels its loads; NONE leaves the content
     * empty. Choosing the tab already shown only closes an open category.
     */
    public void onChangeCurrentTab(final Tab tab, final boolean animate) {
        // For example, tapping Categories while a category is open returns to the category list;
        // with only a preview open and no category, the call changes nothing.
        if (this.tab == tab) {
            onCloseCategory();
            return;
        }

        // The preview is closed before the category because it sits above the category page; the
        // old tab's group is cancelled before its page goes away.
        closeImagePreview();
        onCloseCategory();
        subscriptions.cancelManagedSubscriptions(this.tab);
        // Cleared before onCreateTabPage sets it again for Search, so no other tab receives search
        // updates.
        searchPage = null;
        this.tab = tab;

        tabSearch.setSelected(tab == Tab.SEARCH);
        tabCategories.setSelected(tab == Tab.CATEGORIES);
        tabRecent.setSelected(tab == Tab.RECENT);

        final View page = onCreateTabPage(tab);
        if (page == null) {
            content.removeAllViews();
        } else if (animate) {
            // Animates the swap to the new page; the other branch replaces the pages at once.
            content.changeContentView(page, null);
        } else {
            content.removeAllViews();
            content.pushContentView(page);
        }

        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tab);
        }
    }

    /**
     * While typing, a query equal to the last one (the cursor moved, nothing else) is not searched
     * again.
     */
    public void onQueryChanged(final EditorInfo editor, final String query, final boolean typing) {
        // TextUtils.equals also treats two nulls as equal.
        final boolean changed = !TextUtils.equals(this.query, query);
        this.query = query;

        // While typing "cat", a cursor move reports "cat" again and is skipped; a call that is not
        // typing searches even an unchanged query.
        if (searchPage != null && (changed || !typing)) {
            onSearch(searchPage, query, typing);
        }
    }

    public void closeImagePreview() {
        // previewImage is cleared before the pop and the listener call, so a listener that calls
        // closeImagePreview again finds nothing to close.
        if (previewImage != null) {
            final Image image = previewImage;
            previewImage = null;
            content.popContentView();
            onImageActionClick(closeAction, image);
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Back steps out of the preview, then out of the category, before the keyboard sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (previewImage != null || category != null)) {
            // Both the down and up events are consumed but only the up event acts, so one press
            // closes one layer: first the preview, then the category, and a third press reaches
            // the keyboard.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (previewImage != null) {
                    closeImagePreview();
                } else {
                    onCloseCategory();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private TextView onCreateTabButton(final int id, final Tab tab) {
        final TextView button = (TextView) findViewById(id);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View ignore) {
                onChangeCurrentTab(tab, true);
            }
        });
        return button;
    }

    private View onCreateTabPage(final Tab tab) {
        final View view;
        switch (tab) {
            case SEARCH: {
                searchPage = onCreateImagePage();
                // The first search runs with no delay, and an empty query shows the prompt
                // instead.
                onSearch(searchPage, query, false);
                view = searchPage.view;
                break;
            }
            case CATEGORIES: {
                final Page<Category> page = onCreateCategoryPage();
                onLoad(Tab.CATEGORIES, page, search.categories(LIMIT), R.string.empty_categories);
                view = page.view;
                break;
            }
            case RECENT: {
                final Page<Image> page = onCreateImagePage();
                onLoad(Tab.RECENT, page, search.recent(LIMIT), R.string.empty_recent);
                view = page.view;
                break;
            }
            default: {
                view = null;
                break;
            }
        }
        return view;
    }

    /**
     * Only the last query's results arrive: each call cancels the search before it. While typing
     * the search waits for a pause first.
     */
    private void onSearch(final Page<Image> page, final String query, final boolean typing) {
        // Also cancelled for an empty query, so a search still in flight cannot refill the list
        // after it has been cleared.
        subscriptions.cancelManagedSubscriptions(Tab.SEARCH);

        if (TextUtils.isEmpty(query)) {
            page.adapter.swap(Collections.<Image>emptyList());
            ViewUtils.setEmptyText(page.empty, R.string.empty_search_query);
            ViewUtils.setVisibleOrGone(page.empty, true);
            return;
        }

        // Each keystroke cancels the previous timer, so typing "c", "ca" and "cat" within 400 ms
        // starts one search, for "cat"; the event is tracked only when a search actually starts.
        final Observable<List<Image>> results = Observable.timer(typing ? SEARCH_DELAY_MILLIS : 0, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .flatMap(new Func1<Long, Observable<List<Image>>>() {
                    @Override
                    public Observable<List<Image>> call(final Long ignore) {
                        Analytics.Builder.from(analytics, Analytics.EVENT_IMAGE_SEARCH)
                                .putExtra(Analytics.EXTRA_QUERY, query)
                                .putExtra(Analytics.EXTRA_PACKAGE, targetApplication)
                                .track();
                        return search.search(query, null, LIMIT);
                    }
                });
        onLoad(Tab.SEARCH, page, results, R.string.empty_search_results);
    }

    /**
     * The group is the key that later cancels this load; each result first replaces the adapter's
     * items and then shows the empty text only for an empty list.
     */
    private <T> void onLoad(final Object group, final Page<T> page, final Observable<List<T>> items, final int empty) {
        final Action1<List<T>> onShowEmpty = new Action1<List<T>>() {
            @Override
            public void call(final List<T> list) {
                ViewUtils.setEmptyText(page.empty, empty);
                ViewUtils.setVisibleOrGone(page.empty, list.isEmpty());
            }
        };
        final Subscription subscription = items.subscribe(PixitSubscriber.from(ViewActions.compose(ViewActions.swap(page.adapter), onShowEmpty)));
        subscriptions.startManagingSubscription(group, subscription);
    }

    /**
     * category is set before the page is pushed, so Back and tab changes see it as open right
     * away.
     */
    private void onOpenCategory(final Category category) {
        final Page<Image> page = onCreateImagePage();
        this.category = category;
        content.pushContentView(page.view);
        // The category itself groups its load, so closing it leaves the category list running.
        onLoad(category, page, search.images(category, LIMIT), R.string.empty_category_images);
        if (onCategoryClickListener != null) {
            onCategoryClickListener.onActionClick(openAction, category);
        }
    }

    private void onCloseCategory() {
        if (category != null) {
            // The preview is closed and sliding previews are removed first, so the pop below
            // removes the category page and not a preview.
            closeImagePreview();
            removeClosedPreviews();
            // Copied before clearing the field, so the listener receives the category while the
            // widget already counts it as closed.
            final Category category = this.category;
            this.category = null;
            subscriptions.cancelManagedSubscriptions(category);
            content.popContentView();
            if (onCategoryClickListener != null) {
                onCategoryClickListener.onActionClick(closeAction, category);
            }
        }
    }

    private void onOpenImagePreview(final Image image) {
        // Only one preview is open at a time; a tap while one is open is ignored.
        if (previewImage != null) {
            return;
        }
        removeClosedPreviews();
        final PixitImagePreviewWidget preview = new PixitImagePreviewWidget(getContext());
        preview.addAction(Action.create(getContext(), R.id.action_copy_link, R.string.action_copy_link, R.drawable.ic_action_link));
        preview.addAction(Action.create(getContext(), R.id.action_copy_gif, R.string.action_copy_gif, R.drawable.ic_action_gif));
        preview.addAction(Action.create(getContext(), R.id.action_save, R.string.action_save, R.drawable.ic_action_save));
        preview.setImage(image);
        preview.setOnActionClickListener(new OnImageActionClickListener() {
            @Override
            public boolean onActionClick(final Action action, final Image image) {
                // A handler that returns true keeps the preview and closes it when it is done.
                final boolean handled = onImageActionClick(action, image);
                if (!handled) {
                    closeImagePreview();
                }
                return handled;
            }
        });

        // Set before the push and the open call, so a listener that closes the preview finds it
        // open.
        previewImage = image;
        content.pushContentView(preview);
        onImageActionClick(openAction, image);
    }

    /**
     * A popped preview stays on top until its slide ends; the next push or pop would take it for
     * the top page, so it goes at once.
     */
    private void removeClosedPreviews() {
        // Loops because several previews may still be sliding out; on an empty frame getChildAt
        // returns null and the loop ends.
        while (content.getChildAt(content.getChildCount() - 1) instanceof PixitImagePreviewWidget) {
            content.removeViewAt(content.getChildCount() - 1);
        }
    }

    private boolean onImageActionClick(final Action action, final Image image) {
        // Returns false with no listener, so the preview closes itself after any action.
        return onImageActionClickListener != null && onImageActionClickListener.onActionClick(action, image);
    }

    private Page<Image> onCreateImagePage() {
        return onCreatePage(new PixitAdapter<Image>() {
            @Override
            public TypedAdapter.ViewHolder<Image> onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent, final int viewType) {
                final TextureMediaContentView view = (TextureMediaContentView) inflater.inflate(R.layout.widget_keyboard_image, parent, false);
                return new ImageViewHolder(view);
            }
        });
    }

    private Page<Category> onCreateCategoryPage() {
        return onCreatePage(new PixitAdapter<Category>() {
            @Override
            public TypedAdapter.ViewHolder<Category> onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent, final int viewType) {
                final View view = inflater.inflate(R.layout.widget_keyboard_category, parent, false);
                return new CategoryViewHolder(view);
            }
        });
    }

    private <T> Page<T> onCreatePage(final PixitAdapter<T> adapter) {
        final View view = ViewUtils.inflate(R.layout.widget_keyboard_page, content);
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.page_list);
        // Stable ids let a refreshed list keep the thumbnails of the items it still has.
        adapter.setHasStableIds(true);
        adapter.addInterceptor(new SpacingInterceptor(ROWS, ViewUtils.dimension(getContext(), R.dimen.keyboard_spacing)));
        // With HORIZONTAL and ROWS spans, the items fill two rows and the grid scrolls sideways.
        list.setLayoutManager(new GridLayoutManager(getContext(), ROWS, GridLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return new Page<>(view, (TextView) view.findViewById(R.id.page_empty), adapter);
    }

    private void onLoadThumbnail(final TextureMediaContentView view, final Image image) {
        // The URL is chosen for a square of the thumbnail size in pixels.
        final String uri = ImageUtils.computeOptimalSquareUrl(image, ViewUtils.dimension(getContext(), R.dimen.keyboard_thumbnail_size));
        // An equal URI is already playing in this view, so it is not restarted.
        if (!TextUtils.equals(uri, view.getEmbeddedAnimationUri())) {
            Pixit.with(getContext())
                    .load(uri, MediaContentType.ANIMATED_SUGGESTION_CONTENT)
                    .setScaleMode(ScaleMode.CROP)
                    .into(view, true);
        }
    }

    /**
     * Holds a page's grid view, empty label and adapter together so onLoad and onSearch can fill
     * any page.
     */
    private static class Page<T> {
        final View view;
        final TextView empty;
        final PixitAdapter<T> adapter;

        Page(final View view, final TextView empty, final PixitAdapter<T> adapter) {
            this.view = view;
            this.empty = empty;
            this.adapter = adapter;
        }
    }

    /**
     * Loads its thumbnail when bound and drops it when its view leaves the grid; TypedAdapter
     * binds it again when the view comes back.
     */
    private class ImageViewHolder extends TypedAdapter.ViewHolder<Image> {
        private final TextureMediaContentView image;

        ImageViewHolder(final TextureMediaContentView image) {
            super(image);
            this.image = image;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View ignore) {
                    // A tap is ignored when the holder has no item bound.
                    if (getItem() != null) {
                        onOpenImagePreview(getItem());
                    }
                }
            });
        }

        @Override
        public void onBindView(final Image item) {
            onLoadThumbnail(image, item);
        }

        @Override
        public void onViewDetachedFromWindow() {
            // Stops the thumbnail load while the view is off screen; binding it again restarts the
            // load.
            ImageUtils.cancel(image);
        }

        @Override
        public void onViewRecycled() {
            ImageUtils.cancel(image);
        }
    }

    private class CategoryViewHolder extends TypedAdapter.ViewHolder<Category> {
        private final TextureMediaContentView cover;
        private final TextView title;

        CategoryViewHolder(final View view) {
            super(view);
            cover = (TextureMediaContentView) view.findViewById(R.id.category_cover);
            title = (TextView) view.findViewById(R.id.category_title);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View ignore) {
                    if (getItem() != null) {
                        onOpenCategory(getItem());
                    }
                }
            });
        }

        @Override
        public void onBindView(final Category item) {
            title.setText(item.getTitle());
            // A category without a cover shows only its title.
            if (item.getCover() != null) {
                onLoadThumbnail(cover, item.getCover());
            }
        }

        @Override
        public void onViewDetachedFromWindow() {
            ImageUtils.cancel(cover);
        }

        @Override
        public void onViewRecycled() {
            ImageUtils.cancel(cover);
        }
    }
}
