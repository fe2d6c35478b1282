/*
 * Last tutorial screen: a TutorialPageFragment with its own layout that shows the final page's
 * video cropped rather than fitted, plus one extra styled line of text. Page loading, video
 * lifecycle and bus handling all come from the parent.
 */
package bo.pic.android.keyboard.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import bo.pic.android.keyboard.R;
import bo.pic.android.keyboard.utils.TypefaceUtils;
import bo.pic.android.media.util.ScaleMode;

/**
 * It show Pixit outro page.
 */
@PixitFragment.Layout(R.layout.fragment_tutorial_outro)
public class TutorialOutroFragment extends TutorialPageFragment {

    public static TutorialOutroFragment newInstance(TutorialPage current) {
        TutorialOutroFragment fragment = new TutorialOutroFragment();
        // Uses the parent's bundle format so the parent's onCreate can read the page back.
        fragment.setArguments(newBundle(current));
        return fragment;
    }

    @Override
    public ScaleMode onGetScaleMode() {
        return ScaleMode.CROP;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyFontsAndStylesToTextView(R.id.tutorial_get_1, view, R.string.tutorial_get_it, TypefaceUtils.ROBOTO_BOLD);
    }

    private void applyFontsAndStylesToTextView(int target, View view, int text, String fontAsset) {
        TextView textView = (TextView) view.findViewById(target);
        // As on the intro screen, HTML markup in the resource is rendered and the named font asset
        // applied.
        Spanned html = Html.fromHtml(getString(text));
        TypefaceUtils.applyTypeface(fontAsset, textView);
        textView.setText(html);
    }
}
