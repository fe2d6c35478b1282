/*
 * Shows TutorialFragment in the content area and reports to analytics when the tutorial opens and
 * closes.
 */
package bo.pic.android.keyboard.tutorial;

import android.os.Bundle;

import bo.pic.android.keyboard.analytics.Analytics;

/**
 * The launcher activity: it shows the tutorial pages.
 */
public class TutorialActivity extends PixitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy; the open event is still tracked each time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TutorialFragment())
                    .commit();
        }
        getAnalytics().track(Analytics.EVENT_TUTORIAL_OPEN);
    }

    @Override
    protected void onDestroy() {
        getAnalytics().track(Analytics.EVENT_TUTORIAL_CLOSE);
        super.onDestroy();
    }
}
