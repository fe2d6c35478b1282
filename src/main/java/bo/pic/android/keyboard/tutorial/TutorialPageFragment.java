/*
 * Shows one tutorial page: a description and a video widget that plays only while its page is
 * current and the pager is at rest. The page arrives through the argument bundle, and bus events
 * from TutorialFragment track which page is current. Registering in onResume makes the producer
 * deliver the current page at once; pausing stops the video and unregisters, so paused fragments
 * ignore later events.
 */
package bo.pic.android.keyboard.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import bo.pic.android.keyboard.R;
import bo.pic.android.keyboard.utils.ObjectUtils;
import bo.pic.android.keyboard.utils.TypefaceUtils;
import bo.pic.android.media.util.ScaleMode;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

/**
 * It contains a description and the Nexus device with a video.
 */
@PixitFragment.Layout(R.layout.fragment_tutorial_page)
public class TutorialPageFragment extends PixitFragment {

    static final String EXTRA_PAGE = "page";

    @InjectView(R.id.tutorial_page_nexus) TutorialVideoWidget video;
    @InjectView(R.id.tutorial_page_description) TextView description;

    private TutorialPage page;
    /**
     * Last page announced on the bus, or null on the intro position; compared with page to decide
     * whether this fragment may play.
     */
    private TutorialPage current;

    public static TutorialPageFragment newInstance(TutorialPage page) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        fragment.setArguments(newBundle(page));
        return fragment;
    }

    public static Bundle newBundle(TutorialPage page) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PAGE, page);
        return bundle;
    }

    private final Object events = new Object() {

        @Subscribe
        public void onScrollChanged(TutorialFragment.TutorialScrollChangeEvent event) {
            // When the pager settles on this page, playback resumes; any new scroll stops the
            // video, whichever page it belongs to.
            if (!event.scrolling && ObjectUtils.equals(page, current)) {
                video.start();
            }
            if (event.scrolling) {
                video.stop();
            }
        }

        @Subscribe
        public void onPageChanged(TutorialFragment.TutorialPageChangeEvent event) {
            current = event.page;
            // Becoming current sets the content again; playback then waits for the next
            // scroll-idle event.
            if (ObjectUtils.equals(page, event.page)) {
                video.setVideoContent(page.getVideo(), page.getPlaceholder(), onGetScaleMode());
            } else {
                video.stop();
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, so instances come from newInstance or from a bundle built by
        // newBundle.
        page = (TutorialPage) getArguments().getSerializable(EXTRA_PAGE);
    }

    /**
     * Subclasses can override this; the outro returns CROP.
     */
    public ScaleMode onGetScaleMode() {
        return ScaleMode.FIT;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        TypefaceUtils.applyTypeface(TypefaceUtils.ROBOTO_REGULAR, description);
        description.setText(Html.fromHtml(page.getDescription()));

        video.setVideoContent(page.getVideo(), page.getPlaceholder(), onGetScaleMode());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        video.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivityBus().register(events);
        video.start();
    }

    @Override
    public void onPause() {
        video.stop();
        getActivityBus().unregister(events);
        super.onPause();
    }

}
