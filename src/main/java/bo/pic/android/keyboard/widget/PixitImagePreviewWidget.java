/*
 * Shows one image as an animation above a row of action buttons. Every constructor runs onCreate,
 * so preview and actions exist before any other method runs. setImage stores the image and starts
 * a load only when its MP4 URL differs from what preview already holds. Detaching cancels work on
 * preview, and reattaching repeats the URL check. Each addAction appends an equal-width cell whose
 * click passes the action, and the image current at click time, to onActionClick, which forwards
 * them to the listener.
 */
package bo.pic.android.keyboard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bo.pic.android.keyboard.R;
import bo.pic.android.keyboard.loader.Pixit;
import bo.pic.android.keyboard.model.Action;
import bo.pic.android.keyboard.model.Image;
import bo.pic.android.keyboard.utils.ImageUtils;
import bo.pic.android.keyboard.utils.ViewUtils;
import bo.pic.android.media.MediaContentType;
import bo.pic.android.media.util.ScaleMode;
import bo.pic.android.media.view.TextureMediaContentView;
import bo.pic.android.media.view.effect.NoEffect;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class PixitImagePreviewWidget extends FrameLayout {

    @InjectView(R.id.preview_image) TextureMediaContentView preview;
    @InjectView(R.id.preview_actions) LinearLayout actions;

    private PixitKeyboardWidget.OnImageActionClickListener onActionClickListener;
    /**
     * Image shown and handed to action clicks; while null nothing is loaded and clicks do nothing.
     */
    private Image image;

    public PixitImagePreviewWidget(final Context context) {
        super(context);
        onCreate();
    }

    public PixitImagePreviewWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    public PixitImagePreviewWidget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        onCreate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-attach the image if necessary.
        invalidateImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        ImageUtils.cancel(preview);
        super.onDetachedFromWindow();
    }

    /**
     * Must run before preview or actions are touched: inflate attaches widget_preview under this
     * layout, then inject fills the two fields from it.
     */
    protected void onCreate() {
        inflate(getContext(), R.layout.widget_preview, this);
        ButterKnife.inject(this);

        preview.setEffect(new NoEffect());
    }

    public void setOnActionClickListener(final PixitKeyboardWidget.OnImageActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    public void setImage(final Image image) {
        this.image = image;
        invalidateImage();
    }

    public void addAction(final Action action) {
        final FrameLayout frame = new FrameLayout(getContext());
        final View view = onCreateActionView(action, frame);
        // The listener reads the field at click time, so actions added before setImage use
        // whatever image is set later.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View ignore) {
                if (PixitImagePreviewWidget.this.image != null) {
                    onActionClick(action, PixitImagePreviewWidget.this.image);
                }
            }
        });
        // Width 0 with weight 1 splits the row equally among the cells, so three actions each get
        // a third of the width.
        actions.addView(frame, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        frame.addView(view);
    }

    /**
     * Returns false when no listener is set; the click handler in addAction ignores the result.
     */
    protected boolean onActionClick(Action action, Image image) {
        return onActionClickListener != null && onActionClickListener.onActionClick(action, image);
    }

    /**
     * Override this if you want to inflate a custom view to display an action.
     *
     * @param action The {@code action} object to use to build the view.
     * @param parent The parent view of the view to create.
     * @return The inflated view displaying the {@code action}.
     */
    protected View onCreateActionView(final Action action, final ViewGroup parent) {
        // Passing parent with attachToRoot false gives the view layout parameters suited to the
        // parent without adding it; addAction adds it to the frame.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_action, parent, false);
        final TextView label = (TextView) view.findViewById(R.id.action_label);
        final ImageView image = (ImageView) view.findViewById(R.id.action_image);
        final int offset = ViewUtils.pixels(getContext(), action.getOffset());
        image.setImageDrawable(action.getIcon());
        // The same converted offset pads all four sides, which shrinks the icon inside its view.
        image.setPadding(offset, offset, offset, offset);
        label.setText(action.getTitle());
        return view;
    }

    private void invalidateImage() {
        // TextUtils.equals treats two nulls as equal, so a null URL with no embedded animation
        // starts no load, and an unchanged URL is not reloaded.
        if (image != null && !TextUtils.equals(image.getMp4Url(), preview.getEmbeddedAnimationUri())) {
            Pixit.with(getContext())
                .load(image.getMp4Url(), MediaContentType.ANIMATED_CHAT_CONTENT)
                .setScaleMode(ScaleMode.FIT)
                .into(preview, true);
        }
    }

}
