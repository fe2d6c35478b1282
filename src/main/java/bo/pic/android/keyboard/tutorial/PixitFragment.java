/*
 * Base fragment that inflates the layout named by the subclass's Layout annotation, binds
 * annotated views once the view exists, and reaches the hosting PixitActivity for analytics and
 * its shared event bus. Subclasses that override onViewCreated call super first, so their injected
 * fields are set before they are used.
 */
package bo.pic.android.keyboard.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bo.pic.android.keyboard.analytics.Analytics;

import butterknife.ButterKnife;

import com.squareup.otto.Bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * It is an entry point for fragments. It provides easy access to common API.
 */
public class PixitFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout is not marked inherited, so the runtime class itself must carry it; without it
        // this is null and value() throws.
        Layout layout = getClass().getAnnotation(Layout.class);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layout.value(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    public PixitActivity getPixitActivity() {
        // The cast holds only when the host is a PixitActivity, and both accessors below depend on
        // it.
        return (PixitActivity) getActivity();
    }

    public Analytics getAnalytics() {
        return getPixitActivity().getAnalytics();
    }

    public Bus getActivityBus() {
        return getPixitActivity().getEventBus();
    }

    /**
     * It specifies layout for the fragment.
     *
     * @see PixitFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface Layout {
        /**
         * Runtime retention lets onCreateView read this layout id by reflection.
         */
        int value();
    }
}
