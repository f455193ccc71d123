/*
 * Callbacks for a dialog's positive, negative, cancel and dismiss outcomes.
 */
package de.norviza.android.dialogs;

public interface DialogListener {

    void onPositiveclick();

    void onNegativeClick();

    void onCancel();

    void onDismiss();
}
