/*
 * Shortcuts that build a DialogData and show it through CustomDialogFragment.show. Both cast the
 * context to FragmentActivity, so any other context type throws ClassCastException.
 */
package de.cyrilin.app.guihelper.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import de.cyrilin.app.guihelper.R;


public class SimpleDialogs {

    public static CustomDialogFragment showSimpleDialog(Context context, int titleId, int itemsId){
        DialogData dialogData = new DialogData();
        // A titleId of -1 gives an empty title, and itemsId is read as one string that becomes the
        // message.
        dialogData.title(titleId != -1 ? context.getResources().getString(titleId) : "");
        dialogData.message(context.getResources().getString(itemsId));
        dialogData.positiveButton(context.getResources().getString(R.string.ok));
        return CustomDialogFragment.show((FragmentActivity) context, dialogData);
    }

    /**
     * Despite its name, title is shown as the message.
     */
    public static CustomDialogFragment showOneChoiceDialog(Activity context, String title,
                                                           String positiveOnly,
                                                           CustomDialogFragment.DialogEventListener listener
    ){
        // A one-button dialog without a title; the listener gets the button click and onDismiss.
        DialogData dialogData = new DialogData();
        dialogData.message(title);
        dialogData.positiveButton(positiveOnly);
        return CustomDialogFragment.show((FragmentActivity) context,
                dialogData.listener(listener));
    }

}
