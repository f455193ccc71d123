/*
 * Keeps one listener that serves both as the normal item-selected listener and as the one called
 * again when setSelection picks the current position.
 */
package de.cyrilin.app.guihelper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A Spinner that also reports choosing the item that is already selected, which the plain
 * Spinner does not.
 */
public class SpinnerWithSameItemClick extends AppCompatSpinner {

    private AdapterView.OnItemSelectedListener evenIfUnchangedListener;

    public SpinnerWithSameItemClick(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedEvenIfUnchangedListener(final AdapterView.OnItemSelectedListener listener) {
        this.evenIfUnchangedListener = listener;
        // Registering the same listener the normal way covers selections that do change.
        setOnItemSelectedListener(listener);
    }

    @Override
    public void setSelection(final int position) {
        // Read before super.setSelection, because afterwards the position would always equal the
        // new one. Example: with item 2 selected, setSelection(2) gives true, and the listener
        // gets one direct call.
        final boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position);
        if (unchanged && evenIfUnchangedListener != null) {
            evenIfUnchangedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
