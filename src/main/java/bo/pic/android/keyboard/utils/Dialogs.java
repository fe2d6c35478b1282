/*
 * Builds and shows alert and progress dialogs from any context, including one that is not an
 * activity, by creating them on the application context and raising them as system alert windows.
 * Each alert builder resolves the Analytics service through Injector and reports the dialog's show
 * and button or cancel events. Every builder hands its created dialog to showSystemAlertDialog,
 * which sets the window type and shows it. The dialogs close on back press but not on taps outside
 * them. Callers get back the already-shown Dialog and may dismiss it themselves.
 */
package bo.pic.android.keyboard.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import bo.pic.android.keyboard.R;
import bo.pic.android.keyboard.analytics.Analytics;
import bo.pic.android.keyboard.modules.Injector;

public final class Dialogs {

    private Dialogs() {
        throw new UnsupportedOperationException();
    }

    public static Dialog showRateAppDialog(final Context context) {
        // A dialog on the application context has no activity window to attach to, which is why
        // showSystemAlertDialog gives it the system-alert window type.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context.getApplicationContext());
        final Analytics analytics = Injector.resolve(Analytics.class);

        builder.setTitle(context.getString(R.string.rate_dialog_title));
        builder.setMessage(context.getString(R.string.rate_dialog_message));
        builder.setPositiveButton(context.getString(R.string.rage_dialog_rate_now), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // NEW_TASK is needed because the context may not be an activity, and CLEAR_TASK
                // opens the store in a fresh task. The event is tracked after the launch, so a
                // launch that throws is not counted.
                IntentUtils.openGooglePlay(context, "bo.pic.android.keyboard", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                analytics.track(Analytics.EVENT_RATE_DIALOG_RATE_NOW);
            }
        });

        builder.setNegativeButton(context.getString(R.string.rate_dialog_rate_later), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                analytics.track(Analytics.EVENT_RATE_DIALOG_RATE_LATER);
            }
        });

        builder.setNeutralButton(context.getString(R.string.rate_dialog_rate_never), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                analytics.track(Analytics.EVENT_RATE_DIALOG_RATE_NEVER);
            }
        });

        // Cancel fires on back press, while the three buttons dismiss without a cancel, so each
        // way of closing is tracked once.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {
                analytics.track(Analytics.EVENT_RATE_DIALOG_CANCEL);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface ignore) {
                analytics.track(Analytics.EVENT_RATE_DIALOG_SHOW);
            }
        });

        return showSystemAlertDialog(dialog);
    }

    public static Dialog showGifSharingUnsupportedDialog(final Context context, final String application) {
        // If the package manager cannot resolve the package, the message shows "[unknown]";
        // analytics still receives the raw package name.
        final String applicationLabel = AppUtils.getApplicationLabel(context.getApplicationContext(), application, "[unknown]");
        final AlertDialog.Builder builder = new AlertDialog.Builder(context.getApplicationContext());
        final Analytics analytics = Injector.resolve(Analytics.class);

        builder.setMessage(context.getString(R.string.message_gif_sharing_not_supported, applicationLabel));
        // A null listener makes OK simply dismiss the dialog.
        builder.setPositiveButton(android.R.string.ok, null);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                Analytics.Builder.from(analytics, Analytics.EVENT_GIF_SHARING_UNSUPPORTED_DIALOG)
                        .putExtra(Analytics.EXTRA_PACKAGE, application)
                        .track();
            }
        });

        return showSystemAlertDialog(dialog);
    }

    /**
     * Same message dialog as the sharing one, plus a continuation that runs once the dialog goes
     * away.
     */
    public static Dialog showGifPastingUnsupportedDialog(final Context context, final String application, final Runnable continuation) {
        final String applicationLabel = AppUtils.getApplicationLabel(context.getApplicationContext(), application, "[unknown]");
        final AlertDialog.Builder builder = new AlertDialog.Builder(context.getApplicationContext());
        final Analytics analytics = Injector.resolve(Analytics.class);

        builder.setMessage(context.getString(R.string.message_gif_pasting_not_supported, applicationLabel));
        builder.setPositiveButton(android.R.string.ok, null);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                Analytics.Builder.from(analytics, Analytics.EVENT_GIF_PASTING_UNSUPPORTED_DIALOG)
                        .putExtra(Analytics.EXTRA_PACKAGE, application)
                        .track();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface dialog) {
                // Dismiss fires for OK, for back press and for a programmatic dismiss alike, so
                // the continuation runs whichever way the dialog closes; a null continuation means
                // nothing follows.
                if (continuation != null) {
                    continuation.run();
                }
            }
        });

        return showSystemAlertDialog(dialog);
    }

    /**
     * The canceled callback runs only when the user backs out; a dismiss() from the caller after
     * the work finishes does not trigger it.
     */
    public static Dialog showProgressDialog(final Context context, final CharSequence message, final Runnable canceled) {
        final ProgressDialog dialog = new ProgressDialog(context.getApplicationContext());
        dialog.setTitle(null);
        dialog.setMessage(message);
        // No progress value is shown, only the spinner and the message.
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {
                if (canceled != null) {
                    canceled.run();
                }
            }
        });

        return showSystemAlertDialog(dialog);
    }

    // Shown as a system alert window, so it can appear above other apps without an activity.
    public static Dialog showSystemAlertDialog(final Dialog dialog) {
        // The type must be set before show(), because the window is added to the window manager
        // with its type at that point. Showing a window of this type needs the system-alert-window
        // permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        return dialog;
    }
}
