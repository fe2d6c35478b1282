/*
 * Turns a view's window attach and detach callbacks into an RxJava stream of Attachment values,
 * optionally keeping only one of the two. Each subscription registers its own listener on the view
 * and removes it when unsubscribed.
 */
package bo.pic.android.keyboard.utils;

import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public final class ViewObservables {

    public enum Attachment {
        ATTACHED, DETACHED;
    }

    private ViewObservables() {
        throw new UnsupportedOperationException();
    }

    public static Observable<Attachment> attachment(final View view) {
        return attachment(view, null);
    }

    public static Observable<Attachment> attachment(final View view, final Attachment state) {
        // Nothing is emitted for the view's state at subscribe time, only for later changes, and
        // the stream never completes on its own.
        return Observable.create(new Observable.OnSubscribe<Attachment>() {

            @Override
            public void call(final Subscriber<? super Attachment> subscriber) {
                final View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {

                    @Override
                    public void onViewAttachedToWindow(final View v) {
                        onNext(Attachment.ATTACHED);
                    }

                    @Override
                    public void onViewDetachedFromWindow(final View v) {
                        onNext(Attachment.DETACHED);
                    }

                    public void onNext(final Attachment attachment) {
                        // A null state passes both events; ATTACHED or DETACHED passes only that
                        // one.
                        if (state == null || state == attachment) {
                            subscriber.onNext(attachment);
                        }
                    }
                };

                final Subscription subscription = Subscriptions.create(new Action0() {

                    @Override
                    public void call() {
                        view.removeOnAttachStateChangeListener(listener);
                    }
                });

                // The removal subscription is added right after the listener is registered, so
                // unsubscribing detaches it; since the stream never ends by itself, callers must
                // unsubscribe.
                view.addOnAttachStateChangeListener(listener);
                subscriber.add(subscription);
            }
        });
    }

    public static Observable<Attachment> attached(final View view) {
        return attachment(view, Attachment.ATTACHED);
    }

    public static Observable<Attachment> detached(final View view) {
        return attachment(view, Attachment.DETACHED);
    }
}
