/*
 * Builds DialogData for plain message, single-button and yes/no dialogs and shows it through
 * CustomDialogFragment.show. Overloads that take string resource IDs resolve them through the
 * activity's resources and then delegate to, or mirror, the string-taking versions. Every call
 * casts the given Activity or Context to FragmentActivity, so it must be one. The
 * showOneChoiceDialog variants that build DialogData from strings catch any exception and return
 * null, while the other methods let exceptions propagate. Where a title or message ID is compared
 * with -1, that value means an empty string.
 */
package de.norviza.android.libraries.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

public class SimpleDialogs
{
    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showSimpleDialog(Activity activity, int messageStringID)
    {
        // Passes -1 as the title ID, which the three-argument overload turns into an empty title.
        return showSimpleDialog(activity, -1, messageStringID);
    }


    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showSimpleDialog(Activity activity, int titleStringID, int messageStringID)
    {
        // Only the title ID accepts -1 here; messageStringID must be a real resource, or getString
        // throws Resources.NotFoundException.
        DialogData dialogData = new DialogData().
                title(titleStringID != -1? activity.getResources().getString(titleStringID) : "").
                message(activity.getResources().getString(messageStringID)).
                positiveButton(activity.getResources().getString(R.string.ok));

        // Shows a single OK button; no listener is set, so the caller is not handed one to react
        // through.
        return CustomDialogFragment.show((FragmentActivity) activity, dialogData);
    }

    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showSimpleDialog(Activity activity, int titleStringID, String message)
    {
        // Behaves like the ID-based overload, but the message text is used exactly as given.
        DialogData dialogData = new DialogData().
                title(titleStringID != -1? activity.getResources().getString(titleStringID) : "").
                message(message).
                positiveButton(activity.getResources().getString(R.string.ok));

        return CustomDialogFragment.show((FragmentActivity) activity, dialogData);
    }


    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showOneChoiceDialog(Activity activity, int messageStringID,
                                                                                        int oneButtonStringID,
                                                                              CustomDialogFragment.DialogEventListener listener)
    {
        // Both IDs are resolved here, outside the delegate's try block, so an unknown ID throws
        // instead of producing a null result.
        return showOneChoiceDialog(activity, activity.getResources().getString(messageStringID),
                                                           activity.getResources().getString(oneButtonStringID),
                                                           listener);
    }


    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showOneChoiceDialog(Activity activity, String message,
                                                                                       String oneButtonString,
                                                                               CustomDialogFragment.DialogEventListener listener)
    {
        // Any exception, such as a ClassCastException for an activity that is not a
        // FragmentActivity, is swallowed and reported as null, so callers must handle a null
        // result.
        try {
            // Tapping outside the dialog cancels it; this variant sets no title.
            DialogData dialogData = new DialogData().
                    message(message).
                    positiveButton(oneButtonString).withCancelOnTouchOutside(true);
            return CustomDialogFragment.show((FragmentActivity) activity, dialogData.listener(listener));
        } catch (Exception e) {
            return null;
        }
    }


    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showOneChoiceDialog(Activity activity, int titleStringID, int messageStringID,
                                                                                        int oneButtonStringID,
                                                                              CustomDialogFragment.DialogEventListener listener)
    {
        Resources res = activity.getResources();

        // All three IDs must be valid resources; unlike the simple and question dialogs, nothing
        // here checks for -1.
        return showOneChoiceDialog(activity,
                res.getString(titleStringID),
                res.getString(messageStringID),
                res.getString(oneButtonStringID),
                listener);
    }


    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showOneChoiceDialog(Activity activity, String title, String message,
                                                           String oneButtonString,
                                                           CustomDialogFragment.DialogEventListener listener)
    {
        // Same as the untitled variant with a title added; failures here also return null.
        try {
            DialogData dialogData = new DialogData().
                    title(title).
                    message(message).
                    positiveButton(oneButtonString).withCancelOnTouchOutside(true);
            return CustomDialogFragment.show((FragmentActivity) activity, dialogData.listener(listener));
        } catch (Exception e) {
            return null;
        }
    }

    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showQuestionDialog(Activity activity, int messageStringID,
                                                          CustomDialogFragment.DialogEventListener listener)
    {
        // Delegates with -1 as the title, which produces a yes/no dialog with an empty title.
        return showQuestionDialog(activity, -1, messageStringID, listener);
    }


    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showQuestionDialog(FragmentActivity context, DialogData data)
    {
        // Shows the caller-built data unchanged; no buttons or listener are added here.
        return CustomDialogFragment.show(context, data);
    }


    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showQuestionDialog(Activity activity, int titleStringID,
                                                                              int messageStringID,
                                                                              CustomDialogFragment.DialogEventListener listener)
    {
        // Both title and message accept -1 for empty text. The buttons come from the yes and no
        // resources, and the listener is attached to the data before showing.
        DialogData dialogData = new DialogData().
                title(titleStringID != -1? activity.getResources().getString(titleStringID) : "").
                message(messageStringID != -1? activity.getResources().getString(messageStringID) : "").
                positiveButton(activity.getResources().getString(R.string.yes)).
                negativeButton(activity.getResources().getString(R.string.no));

        return CustomDialogFragment.show((FragmentActivity) activity, dialogData.listener(listener));
    }

    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showQuestionDialog(Context context, String title,
                                                          String message,
                                                          CustomDialogFragment.DialogEventListener listener)
    {
        // A null title or message becomes an empty string; the Context must still be a
        // FragmentActivity for the cast below.
        DialogData dialogData = new DialogData().
                title(title != null? title : "").
                message(message != null? message : "").
                positiveButton(context.getResources().getString(R.string.yes)).
                negativeButton(context.getResources().getString(R.string.no));

        return CustomDialogFragment.show((FragmentActivity) context, dialogData.listener(listener));
    }


    //----------------------------------------------------------------------------------------------
    public static CustomDialogFragment showQuestionDialog(Activity activity, int titleStringID,
                                                                              int messageStringID,
                                                                              CustomDialogFragment.DialogEventListener listener,
                                                                              int titleStyle,
                                                                              int posButtonStyle,
                                                                              int negButtonStyle)
    {
        // Same as the four-argument overload, plus title and button style values that are passed
        // to DialogData unchecked.
        DialogData dialogData = new DialogData().
                title(titleStringID != -1? activity.getResources().getString(titleStringID) : "").
                message(messageStringID != -1? activity.getResources().getString(messageStringID) : "").
                positiveButton(activity.getResources().getString(R.string.yes)).
                negativeButton(activity.getResources().getString(R.string.no)).
                titleStyle(titleStyle).
                positiveButtonStyle(posButtonStyle).
                negativeButtonStyle(negButtonStyle);

        return CustomDialogFragment.show((FragmentActivity) activity, dialogData.listener(listener));
    }

}
