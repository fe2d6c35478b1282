/*
 * Phone-frame preview: it inflates a content layout into itself, sizes the placeholder and
 * animated content to a fraction of the phone image, and plays an animation copied from assets
 * into the cache directory. Callers set content with setVideoContent and then drive playback with
 * start and stop; destroy passes the content view to ImageUtils.cancel when the owner's view goes
 * away. Subclasses change the layout and inset through the protected hooks.
 */
package bo.pic.android.keyboard.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bo.pic.android.keyboard.R;
import bo.pic.android.keyboard.utils.ImageUtils;
import bo.pic.android.keyboard.utils.IoUtils;
import bo.pic.android.media.content.animation.AnimatedImageContent;
import bo.pic.android.media.util.ScaleMode;
import bo.pic.android.media.view.TextureMediaContentView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * A simple animated preview.
 */
public class TutorialVideoWidget extends FrameLayout {

    @InjectView(R.id.nexus_content) TextureMediaContentView content;
    @InjectView(R.id.nexus_placeholder) ImageView placeholder;
    @InjectView(R.id.nexus_phone) ImageView phone;

    public TutorialVideoWidget(Context context) {
        super(context);
    }

    public TutorialVideoWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TutorialVideoWidget(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are added only here, so the injected fields stay null until this runs.
        inflate(getContext(), onGetContentViewId(), this);
        ButterKnife.inject(this);
    }

    protected int onGetContentViewId() {
        return R.layout.widget_video_preview;
    }

    protected float onGetScaleX() {
        return 0.90f;
    }

    protected float onGetScaleY() {
        return 0.90f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // After the default pass, placeholder and content are measured again to an exact size
        // scaled from the phone image; with 0.9 a 300 by 600 phone gives 270 by 540.
        int width = MeasureSpec.makeMeasureSpec(Math.round(phone.getMeasuredWidth() * onGetScaleX()), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(Math.round(phone.getMeasuredHeight() * onGetScaleY()), MeasureSpec.EXACTLY);

        placeholder.measure(width, height);
        content.measure(width, height);
    }

    public void setVideoContent(String file, int placeholderDrawable, ScaleMode mode) {
        placeholder.setScaleType(mode == ScaleMode.FIT ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        placeholder.setImageDrawable(getResources().getDrawable(placeholderDrawable));

        try {
            File target = openOrCreateFile(file);
            String uri = "resource://" + file;
            // The local content shadows the field, hence this.content on the next line.
            AnimatedImageContent content = new AnimatedImageContent(target, uri, mode);

            this.content.setMediaContent(content, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void start() {
        // Checking the drawing state makes repeated calls harmless, as when onResume and a
        // scroll-idle event both start the same widget.
        if (!content.isDrawingInProgress()) {
            content.startDrawing();
        }
    }

    public void stop() {
        if (content.isDrawingInProgress()) {
            content.stopDrawing();
        }
    }

    public void destroy() {
        ImageUtils.cancel(content);
    }

    private File openOrCreateFile(final String path) throws IOException {
        File directory = getContext().getCacheDir();
        // Slashes become underscores so a nested asset path maps to one flat cache name, e.g.
        // clips/a.gif becomes clips_a.gif.
        final File file = new File(directory, path.replace('/', '_'));

        IoUtils.InputSource input = new IoUtils.InputSource() {
            @Override
            public InputStream openInputStream() throws IOException {
                return getResources().getAssets().open(path);
            }
        };
        IoUtils.OutputSource output = new IoUtils.OutputSource() {
            @Override
            public OutputStream openOutputStream() throws IOException {
                return new FileOutputStream(file);
            }
        };

        if (!file.exists()) {
            try {
                IoUtils.copy(input, output);
            } catch (IOException e) {
                // The partial file is deleted so the next call copies again rather than reusing a
                // truncated file; the thrown FileNotFoundException carries the copy error as its
                // cause.
                if (!file.delete()) {
                    Timber.d("Unable to delete a file %s", file);
                }
                throw IoUtils.causedBy(new FileNotFoundException(path), e);
            }
        }

        return file;
    }
}
