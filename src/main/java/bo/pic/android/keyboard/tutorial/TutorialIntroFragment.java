/*
 * First tutorial screen: it styles three text views from HTML string resources with bundled fonts
 * and, when the get-it button is tapped, logs an analytics event and opens the store listing. The
 * click binding is applied by the base class's onViewCreated.
 */
package bo.pic.android.keyboard.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import bo.pic.android.keyboard.R;
import bo.pic.android.keyboard.analytics.Analytics;
import bo.pic.android.keyboard.utils.IntentUtils;
import bo.pic.android.keyboard.utils.TypefaceUtils;

import butterknife.OnClick;

/**
 * It shows Pixit entry page.
 */
@PixitFragment.Layout(R.layout.fragment_tutorial_intro)
public class TutorialIntroFragment extends PixitFragment {

    public static TutorialIntroFragment newInstance() {
        return new TutorialIntroFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Super runs first so the layout is bound before the text views are looked up.
        super.onViewCreated(view, savedInstanceState);
        applyFontsAndStylesToTextView(R.id.tutorial_keyboard_title, view, R.string.tutorial_keyboard_title, TypefaceUtils.ROBOTO_BOLD);
        applyFontsAndStylesToTextView(R.id.tutorial_keyboard_description, view, R.string.tutorial_keyboard_description, TypefaceUtils.ROBOTO_REGULAR);
        applyFontsAndStylesToTextView(R.id.tutorial_pixit_description, view, R.string.tutorial_pixit_description, TypefaceUtils.ROBOTO_BOLD);
    }

    @OnClick(R.id.tutorial_get_pixit)
    public void onOpenGooglePlayClick() {
        // Tracking comes first, so the event is recorded even if opening the store throws.
        getAnalytics().track(Analytics.EVENT_GOOGLE_PLAY_OPEN);
        IntentUtils.openGooglePlay(getActivity(), "bo.pic.android", 0);
    }

    private void applyFontsAndStylesToTextView(int target, View view, int text, String fontAsset) {
        TextView textView = (TextView) view.findViewById(target);
        // fromHtml lets the string resource carry inline markup, which plain setText would show
        // literally.
        Spanned html = Html.fromHtml(getString(text));
        TypefaceUtils.applyTypeface(fontAsset, textView);
        textView.setText(html);
    }
}
