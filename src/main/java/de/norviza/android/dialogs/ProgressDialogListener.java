package de.norviza.android.dialogs;

import android.content.DialogInterface;

/**
 * Hiermit kann man einen oder mehrere ProgressDialoge zeigen, welche
 * zum Beispiel bei State-Änlderungen hinzugefügt / versteckt werden
 */
public interface ProgressDialogListener {
    /**
     * The dialogId tells several progress dialogs apart; the same id is passed to
     * shouldHideDialog.
     */
    void shouldShowDialog(int dialogId, DialogInterface.OnCancelListener onCancelListener);
    void shouldHideDialog(int dialogId);
}
