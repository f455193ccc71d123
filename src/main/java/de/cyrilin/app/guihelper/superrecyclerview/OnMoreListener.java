/*
 * Callback with one method that receives the overall item count, the items before more, and the
 * last visible position.
 */
package de.cyrilin.app.guihelper.superrecyclerview;

public interface OnMoreListener {
    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
