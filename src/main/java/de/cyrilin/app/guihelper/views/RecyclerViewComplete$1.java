/*
 * Implements the custom recycler view's adapter listener interface without declaring any members
 * of its own.
 */
package de.cyrilin.app.guihelper.views;

import de.cyrilin.app.guihelper.superrecyclerview.util.CustomRecyclerView;

public final class RecyclerViewComplete$1 implements CustomRecyclerView.AdapterListener {


}
