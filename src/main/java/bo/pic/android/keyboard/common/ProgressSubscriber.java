/*
 * Shows a progress dialog while a stream runs and removes it on completion, error, unsubscription,
 * or when the dialog's own runnable fires. The lifecycle methods are final; subclasses react
 * through the onHandle hooks. Each hook runs after the dialog work has been posted to the UI
 * thread and after the PixitSubscriber behaviour, such as error reporting. The progress field is
 * written only inside runnables passed to ViewUtils.runOnUiThread.
 */
package bo.pic.android.keyboard.common;

import android.app.Dialog;
import android.content.Context;

import bo.pic.android.keyboard.utils.Dialogs;
import bo.pic.android.keyboard.utils.ViewUtils;

import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class ProgressSubscriber<T> extends PixitSubscriber<T> {

    private final Context context;
    private final String message;
    private Dialog progress;

    public ProgressSubscriber(Context context, int resId) {
        this(context, context.getString(resId));
    }

    public ProgressSubscriber(Context context, String message) {
        this.context = context;
        this.message = message;

        // Registered at construction so that any unsubscribe also removes the dialog; progress is
        // read when the unsubscribe happens, not now.
        add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                onDismissProgressDialog(progress);
            }
        }));
    }

    @Override
    public final void onStart() {
        super.onStart();

        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress = onCreateProgressDialog(context, message);
            }
        });

        // Runs right after posting, so it may run before the dialog exists.
        onHandleStart();
    }

    @Override
    public final void onCompleted() {
        super.onCompleted();

        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDismissProgressDialog(progress);
            }
        });

        onHandleCompleted();
    }

    @Override
    public final void onError(Throwable throwable) {
        super.onError(throwable);

        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog directly and leaves progress set.
                if (progress != null) {
                    progress.dismiss();
                }
            }
        });

        onHandleError(throwable);
    }

    @Override
    public final void onNext(T item) {
        super.onNext(item);

        onHandleNext(item);
    }

    protected void onHandleStart() {
        // No operation here...
    }

    protected void onHandleNext(T item) {
        // No operation here...
    }

    protected void onHandleError(Throwable throwable) {
        // No operation here...
    }

    protected void onHandleCompleted() {
        // No operation here...
    }

    /**
     * The runnable handed to Dialogs.showProgressDialog dismisses the dialog and unsubscribes this
     * subscriber, so running it also ends the upstream work.
     */
    protected Dialog onCreateProgressDialog(Context context, CharSequence message) {
        return Dialogs.showProgressDialog(context, message, new Runnable() {
            @Override
            public void run() {
                onDismissProgressDialog(progress);
                ProgressSubscriber.this.unsubscribe();
            }
        });
    }

    /**
     * Overridable hook that dismisses the given dialog and clears progress on the UI thread;
     * callers pass progress as read at call time, so a dialog created afterwards is untouched.
     */
    protected void onDismissProgressDialog(final Dialog dialog) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }

                progress = null;
            }
        });
    }
}
