/*
 * Binds a list of items to a RecyclerView: each item supplies a list of value updaters, each keyed
 * by the id of a view inside the item's row. inflate installs the layout manager from
 * RecyclerViewData and a BasicListAdapter. The adapter uses a layout resource id as the view type
 * and inflates that layout for each holder. On bind, the holder finds each target view once,
 * caches it in touchedViews, applies the updater and remembers it. On recycle, that last updater
 * is called with reset=true, so the state it recorded is restored before the row is reused.
 */
package de.cyrilin.app.guihelper.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.cyrilin.app.androidlog.Log;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.cyrilin.app.guihelper.R;
import de.cyrilin.app.guihelper.interfaces.ImageDownloaderStatusListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerViewComplete {

    /**
     * Used as the log tag when setup cannot find a view for an updater.
     */
    public static final String TAG = RecyclerViewComplete.class.getSimpleName();

    /**
     * Click listener for list items
     * @param <T>
     */
    public interface ListItemClick<T extends LayoutConverter<?>> {
        /**
         * Receives the clicked row view, the adapter position at the moment of the click, and the
         * item at that position.
         */
        void onClick(View view, int position, T item);
    }

    /**
     * Rendererhelper for recyclerviews
     * @param recyclerView RecyclerView to render the list into
     * @param itemList List of all list items
     * @param data data model to customize several things
     * @param clickListener click listener for list items
     * @param <T> type pf recylerview item
     * @param <C> type of context
     * @return List adapter to controll recyclerview
     */
    public static <T extends LayoutConverter<C>, C extends Context> BasicListAdapter<T, C> inflate(RecyclerView recyclerView, final List<T> itemList, RecyclerViewData<C> data, ListItemClick<T> clickListener) {

        // The adapter keeps itemList by reference, so later edits to the list are seen by the
        // adapter.
        final BasicListAdapter<T, C> adapter = new BasicListAdapter<>(itemList, data, clickListener);
        recyclerView.setLayoutManager(data.layoutManager);
        recyclerView.setAdapter(adapter);
        return adapter;

    }


    /**
     * Data wrapper class for picking several types of data in only one parameter
     * @param <C> Pass on context type to several classes inside
     */
    public static class RecyclerViewData<C extends Context> {
        /**
         * Never null once constructed; a missing manager is replaced by a LinearLayoutManager.
         */
        public final RecyclerView.LayoutManager layoutManager;
        public final C context;
        /**
         * -1 lets each item choose its own row layout; any other value is used as the layout, and
         * so as the view type, for every row.
         */
        public final int overrideItemLayout;

        public RecyclerViewData(C context, RecyclerView.LayoutManager layoutManager, int overrideItemLayout) {
            // A new LinearLayoutManager is built for the context and scrolled to position 0.
            if (layoutManager == null) {
                this.layoutManager = new LinearLayoutManager(context);
                ((LinearLayoutManager) this.layoutManager).scrollToPosition(0);
            } else {
                this.layoutManager = layoutManager;
            }
            this.overrideItemLayout = overrideItemLayout;
            this.context = context;
        }
    }


    /**
     * Default adapter for a basic list.:
     */
    public static class BasicListAdapter<T extends LayoutConverter<C>, C extends Context> extends RecyclerView.Adapter<BasicListViewHolder<T, C>> {
        /**
         * getItemCount treats a null list as empty, but getItemViewType and onBindViewHolder index
         * into it directly.
         */
        public final List<T> itemList;
        public final RecyclerViewData<C> data;
        /**
         * May be null; the wrapper built in onCreateViewHolder checks it on each click.
         */
        public final ListItemClick<T> clickListener;

        public BasicListAdapter(List<T> itemList, RecyclerViewData<C> data, ListItemClick<T> clickListener) {
            this.data = data;
            this.itemList = itemList;
            this.clickListener = clickListener;
        }


        @Override
        public BasicListViewHolder<T, C> onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is always a layout resource id, because getItemViewType returns layout ids,
            // so it can be inflated directly.
            View root = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

            // The holder receives a wrapper listener that reads the adapter's clickListener at
            // click time and skips the call when it is null, so the holder never checks for null
            // itself.
            return new BasicListViewHolder<>(root, this.data.context, new ListItemClick<T>() {

                @Override
                public void onClick(View view, int position, T item) {
                    if (BasicListAdapter.this.clickListener != null) {
                        BasicListAdapter.this.clickListener.onClick(view, position, item);
                    }
                }
            }, this);
        }

        @Override
        public void onViewRecycled(BasicListViewHolder<T, C> holder) {
            // reset all states to default if recycled
            for (BasicListViewHolder<T, C>.ViewAndUpdater viewToUpdate : holder.touchedViews.values()) {
                ValueUpdater<C> lastUpdater = viewToUpdate.getLastUpdater();
                if (lastUpdater != null) {
                    lastUpdater.applyValueLayoutId(holder.adapter.data.context, viewToUpdate.view, true);
                    viewToUpdate.setLastUpdater(null);
                }
            }
        }

        // Replaces the content in a view holder
        @Override
        public void onBindViewHolder(BasicListViewHolder<T, C> viewHolder, int position) {
            T entry = itemList.get(position);
            // Applies every updater of this entry to its target view and stores the position.
            viewHolder.setup(data.context, entry, position);
            // The updaters can change text, images and visibility, so the row is asked to measure
            // itself again.
            viewHolder.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            LayoutConverter<C> conv = this.itemList.get(position);
            // A layout override takes precedence over whatever the item returns.
            if (data.overrideItemLayout != -1) return data.overrideItemLayout;
            int layoutId = conv.getListitemLayoutId();

            // An item returning -1 gets the default row layout. Example: with no override and -1
            // from the item, the result is R.layout.recycler_view_item.
            if (layoutId != -1) {
                return layoutId;
            } else {
                return R.layout.recycler_view_item;
            }

        }

        @Override
        public int getItemCount() {
            return (itemList != null) ? itemList.size() : 0;
        }
    }

    /**
     * One change applied to a single view of a row. The view is found by the id from getLayoutId.
     */
    public static abstract class ValueUpdater<C extends Context> implements Serializable {
        /**
         * Applies this value to the view, or restores the view's initial state if reset is true
         */
        public abstract void applyValueLayoutId(C context, View view, boolean reset);

        /**
         * setup uses this value both for findViewById within the row and as the key into
         * touchedViews.
         */
        public abstract int getLayoutId();
    }

    /**
     * Configurable updater. The content chain in applyValueLayoutId runs at most one of typeface,
     * text color, background, resource content or value. The remaining settings then run
     * independently. The initial fields record what apply changed, and reset restores and clears
     * them.
     */
    public static class ValueLayoutId<C extends Context> extends ValueUpdater<C> {
        public final int layoutId;
        /**
         * -1 means unset. Otherwise the resource is used as a text color, a background or
         * text/image content, depending on setTextColor and setBackground.
         */
        public int resId = -1;
        public boolean isChecked = false;
        // one of View.VISIBLE, View.INVISIBLE, View.GONE; -1 leaves the visibility unchanged
        public int visibility = -1;

        public AdapterView.OnItemSelectedListener itemSelectedListener;
        public boolean setBackground = false;
        public boolean setTextColor = false;
        public View.OnClickListener clickListener;
        public BaseAdapter adapter;
        public Bitmap bitmap;
        /**
         * typeface, backgroundSource and backgroundColor use -1 for unset. typeface is a style
         * passed to setTypeface(null, style), and backgroundColor is a color resource id.
         */
        public int typeface = -1;
        public int backgroundSource = -1;
        public int backgroundColor = -1;
        /**
         * An empty string means no extra text is set.
         */
        public String text = "";

        /**
         * Shown as text in a TextView or loaded as an image location in an ImageView.
         */
        public CharSequence value;

        /**
         * Filled while applying and cleared on reset. null, -1 or false means nothing was
         * recorded, so reset leaves that property alone.
         */
        public Integer initialVisibiltiy;
        public Integer initialTextColor;
        public Drawable initialBackground;
        public String initialTextOrImage;
        public Boolean initialIsChecked;
        public boolean initialResetOnClickListener = false;
        public int initialTypeface = -1;


        public ValueLayoutId(CharSequence value, int id) {
            this(id);
            // A null value becomes "", so applying still runs setValueOrImage. A TextView then
            // shows empty text and an ImageView is hidden.
            this.value = (value != null) ? value : "";
        }

        /**
         * The resource comes first and the view id second, the reverse of the (layoutId,
         * isChecked) constructor.
         */
        public ValueLayoutId(int resId, int layoutId) {
            this(layoutId);
            this.resId = resId;
        }

        public ValueLayoutId(int layoutId, boolean isChecked) {
            this(layoutId);
            this.isChecked = isChecked;
        }

        public ValueLayoutId(int layoutId) {
            this.layoutId = layoutId;
        }

        public ValueLayoutId<C> isVisible(boolean isVisible) {
            // false maps to GONE, not INVISIBLE.
            this.visibility = isVisible ? View.VISIBLE : View.GONE;
            return this;
        }

        public ValueLayoutId<C> isChecked(boolean isChecked) {
            this.isChecked = isChecked;
            return this;
        }

        @Override
        public int getLayoutId() {
            return this.layoutId;
        }


        /**
         * Takes text as an parameter and converts it into a image, if the given text is an image URL
         *
         * @param text    contained text of image url
         */
        public static void setValueOrImage(final Context context, final View view, final CharSequence text, final ImageDownloaderStatusListener downloadStateListener) {
            if (view == null) {
                return;
            }

            // A TextView is always made visible and given the text, even when it is empty.
            if (view instanceof TextView) {
                view.setVisibility(View.VISIBLE);
                ((TextView) view).setText(text);
            } else if (view instanceof ImageView) {
                // When the text passes StringFormatTool.hasText, it is loaded by Picasso with a
                // transparent placeholder and error image. Otherwise any pending load into the
                // view is cancelled and the view is hidden, so an older request cannot fill a
                // reused view.
                if (text != null && StringFormatTool.hasText(text.toString())) {
                    view.setVisibility(View.VISIBLE);
                    Picasso
                            .with(context).load(text.toString()).error(R.drawable.transparent)
                            .placeholder(R.drawable.transparent).into((ImageView) view, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } else {
                    Picasso.with(context).cancelRequest((ImageView) view);
                    view.setVisibility(View.GONE);
                }
            } else {
                // Views that are neither text nor image views are hidden.
                view.setVisibility(View.GONE);
            }


        }


        /**
         * For a TextView, resId must be a string resource; for an ImageView it is a drawable, and
         * -1 hides the view.
         */
        public static void setValueOrImage(final Context context, final View view, int resId) {
            if (view == null) {
                return;
            }

            if (view instanceof TextView) {
                view.setVisibility(View.VISIBLE);
                ((TextView) view).setText(resId);
            } else if (view instanceof ImageView) {
                if (resId != -1) {
                    view.setVisibility(View.VISIBLE);
                    Picasso
                            .with(context).load(resId).error(R.drawable.transparent)
                            .placeholder(R.drawable.transparent).into((ImageView) view);
                } else {
                    Picasso.with(context).cancelRequest((ImageView) view);
                    view.setVisibility(View.GONE);

                }

            } else {
                view.setVisibility(View.GONE);
            }


        }

        /**
         * Marker for "the view had no background". It is needed because a null initialBackground
         * already means nothing was recorded. Reset turns it back into null.
         */
        public static final Drawable NULL_BACKGROUND = new Drawable() {

            @Override
            public void draw(Canvas canvas) {

            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter cf) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        };

        @SuppressLint("WrongConstant")
        @Override
        public void applyValueLayoutId(final C context, final View view, boolean reset) {
            // Each recorded value is restored and then cleared, so a second reset changes nothing.
            // Nothing else from this updater is applied in this branch.
            if (reset) {
                if (initialVisibiltiy != null) {
                    view.setVisibility(initialVisibiltiy);
                    initialVisibiltiy = null;
                }
                if (initialTextColor != null && view instanceof TextView) {
                    ((TextView) view).setTextColor(initialTextColor);
                    initialTextColor = null;
                }
                // Example: a view that was NORMAL when BOLD was applied gets
                // initialTypeface=NORMAL, and reset sets NORMAL back.
                if (initialTypeface != -1 && view instanceof TextView) {
                    ((TextView) view).setTypeface(null, initialTypeface);
                    initialTypeface = -1;
                }
                if (initialBackground != null) {
                    view.setBackgroundDrawable((initialBackground == NULL_BACKGROUND) ? null : initialBackground);
                    initialBackground = null;
                }
                // Apply only ever records "" here, so reset empties a text view or hides an image
                // view rather than bringing back earlier content.
                if (initialTextOrImage != null) {
                    setValueOrImage(context, view, initialTextOrImage, null);
                    initialTextOrImage = null;
                }
                if (initialIsChecked != null && view instanceof CheckBox) {
                    ((CheckBox) view).setChecked(initialIsChecked);
                    initialIsChecked = null;
                }
                // Removes whichever listener is set and makes the view unclickable, whatever its
                // clickable state was before applying.
                if (initialResetOnClickListener) {
                    view.setOnClickListener(null);
                    view.setClickable(false);
                    initialResetOnClickListener = false;
                }
                return;
            }


            // Only the first matching branch of this chain runs. Example: typeface=BOLD together
            // with resId set only changes the typeface, and value is used only when resId is -1.
            if (typeface != -1 && view instanceof TextView) {
                Typeface mTypeface = ((TextView) view).getTypeface();
                // A view without a typeface counts as having the normal style.
                initialTypeface = (mTypeface != null) ? mTypeface.getStyle() : Typeface.NORMAL;
                ((TextView) view).setTypeface(null, typeface);
            } else if (resId != -1 && setTextColor && view instanceof TextView) {
                // Recorded as a single color value, which reset passes back to setTextColor.
                initialTextColor = ((TextView) view).getCurrentTextColor();
                ((TextView) view).setTextColor(context.getResources().getColor(resId));
            } else if (resId != -1 && setBackground) {
                // The current background drawable is kept for reset.
                initialBackground = view.getBackground();
                if (initialBackground == null) {
                    initialBackground = NULL_BACKGROUND;
                }
                view.setBackgroundResource(resId);
            } else if (resId != -1) {
                // Resource content; "" is recorded so reset blanks the view.
                ValueLayoutId.setValueOrImage(context, view, resId);
                initialTextOrImage = "";
            } else if ((value != null)) {
                ValueLayoutId.setValueOrImage(context, view, value, null);
                initialTextOrImage = "";
            }

            // Every CheckBox gets isChecked applied, even when it was left at the default false,
            // and its previous state is kept for reset.
            if (view instanceof CheckBox) {
                initialIsChecked = ((CheckBox) view).isChecked();
                ((CheckBox) view).setChecked(this.isChecked);
            }

            // The bitmap, backgroundSource, backgroundColor, text and spinner settings below are
            // not recorded, so reset leaves them as they are.
            if (bitmap != null && view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            }

            // Recorded so reset removes the listener again.
            if (this.clickListener != null) {
                view.setOnClickListener(this.clickListener);
                initialResetOnClickListener = true;
            }

            if (backgroundSource != -1) {
                view.setBackgroundResource(backgroundSource);
            }

            // Runs after the content chain, so a non-empty text replaces text set from value or
            // resId.
            if (view instanceof TextView && !text.equals("")) {
                ((TextView) view).setText(text);
            }

            if (backgroundColor != -1) {
                // The color resource is resolved through the context before being set.
                view.setBackgroundColor(context.getResources().getColor(backgroundColor));
                view.getBackground().setVisible(true, true);
            }

            // The listener and adapter are only applied to this spinner type; any other view
            // ignores them.
            if (view instanceof SpinnerWithSameItemClick) {
                if (itemSelectedListener != null) {
                    ((SpinnerWithSameItemClick) view).setOnItemSelectedEvenIfUnchangedListener(itemSelectedListener);
                }
                if (adapter != null) {
                    ((SpinnerWithSameItemClick) view).setAdapter(adapter);
                }
            }

            // Recorded after the content steps above, which may already have changed visibility,
            // so reset returns to the visibility as it stood at this point.
            initialVisibiltiy = view.getVisibility();
            // -1 or any other value leaves visibility unchanged.
            if (visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE) {
                view.setVisibility(visibility);
            }
        }


        @Override
        public String toString() {
            return "ValueLayoutId{" +
                    "value='" + value + '\'' +
                    ", layoutId=" + layoutId +
                    ", resId=" + resId +
                    ", isChecked=" + isChecked +
                    ", isVisible=" + (visibility == View.VISIBLE) +
                    ", isInVisible=" + (visibility == View.INVISIBLE) +
                    ", setBackground=" + setBackground +
                    ", setTextColor=" + setTextColor +
                    ", clickListener=" + clickListener +
                    ", typeface=" + typeface +
                    ", initialVisibiltiy=" + initialVisibiltiy +
                    ", initialTextColor=" + initialTextColor +
                    ", initialBackground=" + initialBackground +
                    ", initialTextOrImage='" + initialTextOrImage + '\'' +
                    ", initialIsChecked=" + initialIsChecked +
                    ", initialResetOnClickListener=" + initialResetOnClickListener +
                    ", initialTypeface=" + initialTypeface +
                    '}';
        }
    }

    public static class BasicListViewHolder<T extends LayoutConverter<C>, C extends Context> extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Maps each view id to its view and the last updater applied to it. It is filled lazily in
         * setup and read by onViewRecycled.
         */
        public final Map<Integer, ViewAndUpdater> touchedViews = new HashMap<>();
        /**
         * Stays -1 until the first setup. onClick uses the adapter position instead.
         */
        public int position = -1;

        /**
         * Starts at creation time, so clicks within 500 ms of the holder being created are also
         * ignored.
         */
        public long lastClickTime = System.currentTimeMillis();
        public ListItemClick<T> clickListener;
        public BasicListAdapter<T, C> adapter;

        public BasicListViewHolder(final View itemView, C context, ListItemClick<T> clickListener, BasicListAdapter<T, C> adapter) {
            super(itemView);
            this.adapter = adapter;
            // The whole row acts as the click target.
            itemView.setOnClickListener(this);
            this.clickListener = clickListener;
        }

        public void setup(C context, T item, int position) {
            // The item's updaters are requested again on every bind.
            final List<ValueUpdater<C>> valueLayoutIds = item.valueToResId(context);
            for (ValueUpdater<C> updater : valueLayoutIds) {
                final int layoutId = updater.getLayoutId();
                ViewAndUpdater viewToUpdate = touchedViews.get(layoutId);
                if (viewToUpdate == null) {
                    // On a cache miss the view is looked up once and cached under its id.
                    View currentView = this.itemView.findViewById(layoutId);
                    if (currentView != null) {
                        viewToUpdate = new ViewAndUpdater(currentView);
                        touchedViews.put(layoutId, viewToUpdate);
                    } else {
                        // The updater is skipped and nothing is cached, so the lookup is tried
                        // again on the next bind.
                        Log.debug(TAG, "did not find view {} for {}", new Object[]{layoutId, updater});
                    }
                }

                if (viewToUpdate != null) {
                    updater.applyValueLayoutId(context, viewToUpdate.view, false);
                    // Only the last updater per view is remembered, so when two updaters target
                    // the same id, only the second is reset on recycle.
                    viewToUpdate.setLastUpdater(updater);
                }
            }
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            long time = System.currentTimeMillis();
            // Example: a click at 1200 ms after one at 900 ms gives 300 < 500, so it is ignored
            // and lastClickTime stays 900.
            if ((time - lastClickTime) >= 500) {  // ignore clicks within half a second
                lastClickTime = time;
                // The adapter position at click time is used, so changes to the list since the
                // last bind are taken into account.
                int pos = getAdapterPosition();
                // NO_POSITION occurs, for example, while the item is being removed, so no item is
                // looked up.
                if (pos != RecyclerView.NO_POSITION) {
                    // This is the adapter's wrapper listener, which is never null.
                    this.clickListener.onClick(v, pos, this.adapter.itemList.get(pos));
                }
            }
        }

        public void requestLayout() {
            this.itemView.requestLayout();
        }

        /**
         * Pairs a cached row view with the updater most recently applied to it, for reset on
         * recycle.
         */
        public class ViewAndUpdater {
            private ViewAndUpdater(final View view) {
                this.view = view;
            }

            public final View view;
            public ValueUpdater<C> lastUpdater;

            public ValueUpdater<C> getLastUpdater() {
                return lastUpdater;
            }

            public void setLastUpdater(ValueUpdater<C> lastUpdater) {
                this.lastUpdater = lastUpdater;
            }
        }
    }

    /**
     * Contract for list items. valueToResId is called on every bind, and getListitemLayoutId
     * returns a row layout id or -1 for the default layout.
     */
    public interface LayoutConverter<C extends Context> {
        List<ValueUpdater<C>> valueToResId(C context);

        int getListitemLayoutId();
    }
}
