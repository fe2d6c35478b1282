/*
 * An Rx Subscriber that passes each item to an optional callback and ignores completion. Errors
 * are reported to the BugTracker resolved through Injector and logged at debug level instead of
 * being rethrown.
 */
package bo.pic.android.keyboard.common;

import bo.pic.android.keyboard.analytics.BugTracker;
import bo.pic.android.keyboard.modules.Injector;

import rx.Subscriber;
import rx.functions.Action1;

import timber.log.Timber;

public class PixitSubscriber<T> extends Subscriber<T> {

    public static <T> PixitSubscriber<T> from(Action1<T> onNext) {
        return new PixitSubscriber<>(onNext);
    }
    public static <T> PixitSubscriber<T> empty() {
        return new PixitSubscriber<>(null);
    }

    private final Action1<T> onNext;

    public PixitSubscriber() {
        this(null);
    }

    public PixitSubscriber(Action1<T> onNext) {
        this.onNext = onNext;
    }

    @Override
    public void onCompleted() {
        // No operation here...
    }

    @Override
    public void onError(Throwable throwable) {
        Injector.resolve(BugTracker.class).track(throwable);
        Timber.d(throwable, "Got an exception");
    }

    @Override
    public void onNext(T item) {
        // A null callback, as from empty() or the no-argument constructor, means items are
        // dropped.
        if (onNext != null) {
            onNext.call(item);
        }
    }
}
