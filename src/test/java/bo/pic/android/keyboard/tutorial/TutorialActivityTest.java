package bo.pic.android.keyboard.tutorial;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import bo.pic.android.keyboard.R;
import bo.pic.android.media.view.TextureMediaContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    private final TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();

    @Test
    public void showsIntroPagesWithVideosAndOutro() {
        assertEquals("Pixit Keyboard", text(R.id.tutorial_keyboard_title));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_pages);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Type a message: GIFs that match it show up", text(R.id.tutorial_page_description));
        assertEquals("resource://tutorial/page_1.mp4", video().getEmbeddedAnimationUri());

        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Get Pixit", text(R.id.tutorial_get_1));
        assertEquals("resource://tutorial/page_3.mp4", video().getEmbeddedAnimationUri());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorial_indicator).getVisibility());
    }

    @Test
    public void getPixitOpensTheStoreOrElseTheBrowser() {
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=bo.pic.android"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, handler("browser"));
        activity.findViewById(R.id.tutorial_get_pixit).performClick();
        assertEquals(browser.getData(), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(Looper.getMainLooper()).idle();
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bo.pic.android"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, handler("store"));
        activity.findViewById(R.id.tutorial_get_pixit).performClick();
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    private String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    private TextureMediaContentView video() {
        return (TextureMediaContentView) shown(R.id.tutorial_page_nexus).findViewById(R.id.nexus_content);
    }

    // The view of the page the pager shows; it keeps its neighbours' views too.
    private View shown(int id) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_pages);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(id);
    }

    private static ResolveInfo handler(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = name;
        info.activityInfo.name = name;
        return info;
    }
}
