/*
 * Static shortcuts that build a DialogData from string resources and show it through
 * CustomDialogFragment.show. Each passes its Activity to that call cast to FragmentActivity. A
 * title or message id of -1 becomes an empty string instead of a resource lookup. Button labels
 * come from the R.string.ok, yes and no resources, except in the String variant of
 * showOneChoiceDialog, where the caller supplies the label.
 */
package de.norviza.android.dialogs;

import android.app.Activity;
import android.support.annotation.StyleRes;
import android.support.v4.app.FragmentActivity;

import de.norviza.android.R;

public class SimpleDialogs {
    public static CustomDialogFragment showSimpleDialog(Activity context, int messageId) {
        // A titleId of -1 gives the dialog an empty title.
        return showSimpleDialog(context, -1, messageId);
    }

    public static CustomDialogFragment showSimpleDialog(Activity context, int titleId, int messageId) {
        // The message id is resolved unconditionally, so here -1 is not accepted as "no message".
        // Only the title has that fallback.
        DialogData data = (DialogData) new DialogData().title(titleId != -1 ? context.getResources().getString(titleId) : "")
                .message(context.getResources().getString(messageId)).positiveButton(context.getResources().getString(R.string.ok));

        // The cast throws ClassCastException when the Activity is not a FragmentActivity.
        return CustomDialogFragment.show((FragmentActivity) context, data);
    }

    /**
     * Resolves both resource ids to strings and then delegates to the String overload.
     */
    public static CustomDialogFragment showOneChoiceDialog(Activity context, int messageId, int positiveBtnId, CustomDialogFragment.DialogEventListener listener) {
        return showOneChoiceDialog(context, context.getResources().getString(messageId),
                context.getResources().getString(positiveBtnId), listener);
    }

    public static CustomDialogFragment showOneChoiceDialog(Activity context, String message,
                                                           String positiveButtonString, CustomDialogFragment.DialogEventListener listener) {
        // Any exception while building or showing, including a failed FragmentActivity cast, is
        // swallowed, and the method returns null. Callers must therefore check the result for
        // null.
        try {
            // Touching outside the dialog cancels it. This is the only helper here that sets this
            // option.
            return CustomDialogFragment.show((FragmentActivity) context, ((DialogData) new DialogData().message(message)
                    .positiveButton(positiveButtonString).withCancelOnTouchOutside(true)).listener(listener));
        } catch (Exception e) {
            return null;
        }
    }

    public static CustomDialogFragment showQuestionDialog(Activity context, int messageId, CustomDialogFragment.DialogEventListener listener) {
        return showQuestionDialog(context, -1, messageId, listener);
    }

    /**
     * Shows an already built DialogData as it is, without adding buttons or a listener.
     */
    public static CustomDialogFragment showQuestionDialog(FragmentActivity activity, DialogData data) {
        return CustomDialogFragment.show(activity, data);
    }

    public static CustomDialogFragment showQuestionDialog(Activity context, int titleId, int messageId, CustomDialogFragment.DialogEventListener listener) {
        // Yes and no buttons give two choices. Either id may be -1, which leaves that text empty.
        DialogData data = (DialogData) new DialogData().title(titleId != -1 ? context.getResources().getString(titleId) : "")
                .message(messageId != -1 ? context.getResources().getString(messageId) : "").positiveButton(context.getResources().getString(R.string.yes))
                .negativeButton(context.getResources().getString(R.string.no));
        // The listener is attached last, and the finished data is passed to show.
        return CustomDialogFragment.show((FragmentActivity) context, data
                .listener(listener));
    }

    public static CustomDialogFragment showQuestionDialog(Activity context, int titleId, int messageId,
                                                          CustomDialogFragment.DialogEventListener listener, @StyleRes int titleStyleId,
                                                          @StyleRes int btnPositiveStyleId, @StyleRes int btnNegativeStyleId) {
        // Builds the same data as the four-argument overload, then adds style resources for the
        // title and both buttons. After each style call the result is cast back to DialogData so
        // the chain can continue.
        DialogData data = (DialogData) ((DialogData) ((DialogData) new DialogData()
                .title(titleId != -1 ? context.getResources().getString(titleId) : "")
                .message(messageId != -1 ? context.getResources().getString(messageId) : "")
                .positiveButton(context.getResources().getString(R.string.yes)).negativeButton(context.getResources().getString(R.string.no))
                .titleStyle(titleStyleId)).positiveButtonStyle(btnPositiveStyleId)).negativeButtonStyle(btnNegativeStyleId);

        return CustomDialogFragment.show((FragmentActivity) context, data

                .listener(listener));
    }
}
