/*
 * Adapts adapters and actions into RxJava Action1 callbacks, so that a list emitted by an
 * observable can be fed into an adapter, or two actions can be chained on one value.
 */
package bo.pic.android.keyboard.utils;

import bo.pic.android.keyboard.adapter.PixitAdapter;

import java.util.List;

import rx.functions.Action1;

public final class ViewActions {

    private ViewActions() {
        throw new UnsupportedOperationException();
    }

    public static <T> Action1<List<T>> swap(final PixitAdapter<T> adapter) {
        return new Action1<List<T>>() {

            @Override
            public void call(final List<T> data) {
                adapter.swap(data);
            }
        };
    }

    public static <T> Action1<T> compose(final Action1<T> first, final Action1<T> second) {
        return new Action1<T>() {

            @Override
            public void call(final T value) {
                // first runs before second, and if first throws, second is not called.
                first.call(value);
                second.call(value);
            }
        };
    }
}
