/*
 * Video widget variant with the full-size phone layout and its own inset: placeholder and video
 * are measured to 90% of the phone image's width and 84% of its height, so a 400 by 800 frame
 * gives 360 by 672.
 */
package bo.pic.android.keyboard.tutorial;

import android.content.Context;
import android.util.AttributeSet;

import bo.pic.android.keyboard.R;

/**
 * It shows a full-size phone preview.
 *
 * @see R.layout#widget_video_full
 */
public class TutorialPhoneWidget extends TutorialVideoWidget {

    public TutorialPhoneWidget(Context context) {
        super(context);
    }

    public TutorialPhoneWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TutorialPhoneWidget(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected int onGetContentViewId() {
        return R.layout.widget_video_full;
    }

    @Override
    protected float onGetScaleX() {
        return 0.9f;
    }

    @Override
    protected float onGetScaleY() {
        return 0.84f;
    }
}
