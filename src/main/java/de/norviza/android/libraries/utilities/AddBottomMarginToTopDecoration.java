/*
 * Insets the item at layout position 0 by the bottom margin of a view found inside it, then paints
 * the strip above that item in one colour. getItemOffsets finds the margin and stores it in the
 * shared offset field, which onDraw later reads to size the painted strip.
 */
package de.norviza.android.libraries.utilities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class AddBottomMarginToTopDecoration extends RecyclerView.ItemDecoration {
    public final Paint background;
    /**
     * Written only by getItemOffsets, and only when the first item has a descendant with a margin;
     * otherwise it keeps its last value.
     */
    public int offset = 0;
    /**
     * Every onDraw call reuses this to receive the first child's decorated bounds.
     */
    public final Rect tmpBounds = new Rect();

    public AddBottomMarginToTopDecoration(int color) {
        background = new Paint();
        background.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = 0;
        View descendant = findDescendantWithMarginIfFirst(view);
        if (descendant != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) descendant.getLayoutParams();
            // Only the bottom margin becomes the inset. A view with topMargin 8 and bottomMargin 0
            // still matches, but it yields offset 0, and onDraw then skips drawing.
            offset = outRect.top = params.bottomMargin;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (offset <= 0) return;
        if (parent.getChildCount() <= 0) return;
        View first = parent.getChildAt(0);
        ViewGroup.LayoutParams layoutParams = first.getLayoutParams();
        if (!(layoutParams instanceof RecyclerView.LayoutParams)) return;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
        int position = params.getViewLayoutPosition();
        // Drawing happens only while the item at layout position 0 is the first attached child.
        if (position != 0) return;
        parent.getDecoratedBoundsWithMargins(first, tmpBounds);
        // Example: the bounds top is -10 after scrolling, the offset is 24 and the translation is
        // 0, giving 14, so a 14 px band is painted from the canvas top. Once scrolling pushes the
        // sum to 0 or below, nothing is drawn.
        float alteredTop = Math.max(0, tmpBounds.top + offset + first.getTranslationY());
        if (alteredTop > 0) {
            c.drawRect(0,0, c.getWidth(), alteredTop, background);
        }
    }

    @Nullable
    public final View findDescendantWithMarginIfFirst(@NonNull View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof RecyclerView.LayoutParams)) return null;
        RecyclerView.LayoutParams recyclerLayoutParams = (RecyclerView.LayoutParams) layoutParams;
        if (!(recyclerLayoutParams.getViewLayoutPosition() == 0)) return null;
        // Checks the view itself, then its first child, then that child's first child: at most
        // three views.
        int depth = 3;
        while (depth-- > 0) {
            layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                if (params.topMargin + params.bottomMargin > 0) {
                    return view;
                }
            }
            if (view instanceof ViewGroup) {
                view = ((ViewGroup) view).getChildAt(0);
                if (view == null) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return null;
    }
}
