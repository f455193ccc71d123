/*
 * Builds a reusable RecyclerView list in which each item describes itself as a list of
 * `ValueLayoutId` entries, each tying a text, a URL or a resource to a view ID. The adapter takes
 * the set of view IDs from the first item, and each holder looks those views up once. On bind, the
 * holder matches every entry to a cached view by ID and fills it as text, as a Picasso image load,
 * as a colour or as a background. `Inflate` attaches the adapter and layout manager. The
 * `SuperRecyclerView` variant also wires pull-to-refresh and load-more handlers that add sample
 * `ListItem`s through the same adapter.
 */
package de.mellalor.basic.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.squareup.picasso.Picasso;

import de.mellalor.basic.R;
import de.mellalor.basic.tools.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewComplete {
    /**
     * Configuration shared by the adapter and the `Inflate` methods: the context used for binding
     * and Toasts, the item layout to inflate and the layout manager to attach.
     */
    public static class RecyclerViewData {
        //Configuration
        private Context context = null;
        private int layoutId = R.layout.recycler_view_item;
        private RecyclerView.LayoutManager layoutManager;

        public RecyclerViewData(Context context) {
            init(context, R.layout.recycler_view_item, null);
        }

        public RecyclerViewData(Context context, int layoutId) {
            init(context, layoutId, null);
        }

        public RecyclerViewData(Context context, int layoutId, RecyclerView.LayoutManager layoutManager) {
            init(context, layoutId, layoutManager);
        }

        /**
         * A null layout manager becomes a `LinearLayoutManager`, and a `layoutId` of -1 keeps the
         * default item layout. A layout manager can be attached to only one RecyclerView at a
         * time, so one instance should not back two lists.
         */
        private void init(Context context, int layoutId, RecyclerView.LayoutManager layoutManager) {
            if(layoutManager == null){
                this.layoutManager = new LinearLayoutManager(context);
                this.layoutManager.scrollToPosition(0);
            }
            else
                this.layoutManager = layoutManager;


            if (layoutId != -1)
                this.layoutId = layoutId;

            this.context = context;
        }
    }

    /**
     * One binding for one view. An entry carries either a string (`value`) or a resource ID, with
     * -1 meaning no resource. The `setBackground` and `setTextColor` flags redirect the resource
     * to the background or the text colour instead of the content.
     */
    public static class ValueLayoutId implements Serializable {
        private int layoutId;
        private String value;
        private int resId = -1;
        private boolean isChecked = false;
        private boolean isVisible = true;
        private boolean setBackground = false;
        private boolean setTextColor = false;

        /**
         * `value` stays null here, so `setup` skips the string branch and uses `resId`.
         */
        public ValueLayoutId(int resId, int layoutId) {
            this.resId = resId;
            this.layoutId = layoutId;
        }

        public ValueLayoutId(int resId, int layoutId, boolean isChecked) {
            this.resId = resId;
            this.layoutId = layoutId;
            this.isChecked = isChecked;
        }

        public ValueLayoutId(String value, int layoutId) {
            this.value = value;
            this.layoutId = layoutId;
        }

        public ValueLayoutId(String value, int layoutId, boolean isChecked) {
            this.value = value;
            this.layoutId = layoutId;
            this.isChecked = isChecked;
        }

        /**
         * The setters return `this`, so flags can be chained onto a constructor call.
         */
        public ValueLayoutId isVisible(boolean isVisible){
            this.isVisible = isVisible;
            return this;
        }

        public ValueLayoutId setBackground(boolean setBackground){
            this.setBackground = setBackground;
            return this;
        }

        public ValueLayoutId setTextColor(boolean setTextColor){
            this.setTextColor = setTextColor;
            return this;
        }

        public String getValue() {
            return value;
        }

        public int getResId() {
            return resId;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public int getLayoutId() {
            return layoutId;
        }
    }

    /**
     * Every item in a list should return entries for the same view IDs, because only the first
     * item's IDs are looked up in each holder.
     */
    public interface LayoutConverter {
        public List<ValueLayoutId> valueToResId();
    }

    public interface ListItemClick {
        /**
         * `tag` is null when the holder's own click fires; the adapter's wrapper supplies the real
         * item.
         */
        public <T extends LayoutConverter> void onClick(View view, int position, T tag);
    }


    public static class BasicListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected int position = -1;
        /**
         * Views are found once per holder, in the order of the IDs it was given, so that binding
         * never searches the view hierarchy.
         */
        private List<View> views = new ArrayList<>();

        protected ListItemClick clickListener;

        public BasicListViewHolder(List<Integer> viewIds, View view, ListItemClick clickListener) {
            super(view);

            //cache views
            for (int viewId : viewIds) {
                this.views.add(view.findViewById(viewId));
            }

            view.setOnClickListener(this);
            this.clickListener = clickListener;
        }

        /**
         * A TextView, including a CheckBox, gets the text. An ImageView treats the string as an
         * image location for Picasso, with the placeholder shown during loading and on failure.
         * Any other case is hidden.
         */
        private void setValue(Context context, View view, String value) {
            if (view == null)
                return;

            view.setVisibility(View.VISIBLE);
            if (view instanceof TextView) {
                ((TextView) view).setText(value);
            } else if (view instanceof ImageView
                    && StringHelper.hasText(value)) {
                Picasso
                        .with(context)
                        .load(value)
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                        .into((ImageView) view);
            }
            else
                view.setVisibility(View.GONE);
        }

        /**
         * For a TextView, `resId` is read as a string resource. For an ImageView, Picasso loads it
         * as a drawable resource.
         */
        private void setValue(Context context, View view, int resId) {
            if (view == null)
                return;

            view.setVisibility(View.VISIBLE);
            if (view instanceof TextView) {
                ((TextView) view).setText(resId);
            } else if (view instanceof ImageView && resId != -1) {
                Picasso
                        .with(context)
                        .load(resId)
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                        .into((ImageView) view);
            }
            else
                view.setVisibility(View.GONE);
        }

        //applies the values of the given item to the cached views
        public <T extends LayoutConverter> void setup(Context context, T tag, int position) {
            // Checks every entry against every cached view, so the cost is entries times views per
            // bind. Holders are recycled, so each matched view is overwritten or cleared to avoid
            // showing the previous item's data.
            for (ValueLayoutId valueLayoutId : tag.valueToResId()) {
                for (View view : views) {
                    if (valueLayoutId.layoutId == view.getId()) {
                        // Order of precedence: text colour (TextView only), then background, then
                        // string value, then resource, then clearing. Example: an entry with
                        // `setTextColor` on an ImageView falls through to the background check.
                        if(valueLayoutId.resId != -1 && valueLayoutId.setTextColor && view instanceof TextView)
                            ((TextView) view).setTextColor(context.getResources().getColor(valueLayoutId.resId));
                        else if(valueLayoutId.resId != -1 && valueLayoutId.setBackground)
                            view.setBackgroundResource(valueLayoutId.resId);
                        else if (StringHelper.hasText(valueLayoutId.value))
                            setValue(context, view, valueLayoutId.value);
                        else if (valueLayoutId.resId != -1)
                            setValue(context, view, valueLayoutId.resId);
                        else if (view instanceof ImageView) {
                            // Cancels any pending Picasso load first, so a slow image from the
                            // previous item cannot arrive in the recycled view after it was
                            // cleared.
                            Picasso.with(context).cancelRequest((ImageView) view);
                            ((ImageView) view).setImageDrawable(null);
                        }
                        else if (view instanceof TextView)
                            ((TextView) view).setText(null);

                        // Applied after the content, whichever branch ran, so a CheckBox gets both
                        // its text and its checked state.
                        if (view instanceof CheckBox)
                            ((CheckBox) view).setChecked(valueLayoutId.isChecked);

                        // Runs last and overrides any visibility `setValue` chose. With the
                        // default `isVisible` of true, the view always ends up visible.
                        view.setVisibility(valueLayoutId.isVisible ? View.VISIBLE : View.GONE);
                    }
                }
            }

            // Stored for subclasses; click handling uses `getAdapterPosition()` instead.
            this.position = position;
        }


        @Override
        public void onClick(View view) {
            // Passes a null tag; the adapter's wrapper listener looks up the item by position.
            clickListener.onClick(view, getAdapterPosition(), null);
        }

    }

    public static class BasicListAdapter<T extends LayoutConverter> extends RecyclerView.Adapter<BasicListViewHolder> {
        private RecyclerViewData data;
        private List<T> itemList;
        private ListItemClick clickListener;
        private List<Integer> viewIds;

        public BasicListAdapter(List<T> itemList, RecyclerViewData data, ListItemClick clickListener) {
            this.data = data;
            this.itemList = itemList;
            this.clickListener = clickListener;

            // View IDs come from the first item only. With a null or empty list this stays empty
            // until `onCreateViewHolder` fills it.
            viewIds = new ArrayList<>();
            if (itemList != null && itemList.size() > 0)
                for (ValueLayoutId valueLayoutId : itemList.get(0).valueToResId()) {
                    viewIds.add(valueLayoutId.getLayoutId());
                }
        }

        @Override
        public BasicListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Covers lists that were empty when the adapter was built and gained items later. The
            // same `viewIds` list is shared by all holders.
            if (viewIds.isEmpty() && itemList != null && itemList.size() > 0)
                for (ValueLayoutId valueLayoutId : itemList.get(0).valueToResId()) {
                    viewIds.add(valueLayoutId.getLayoutId());
                }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(data.layoutId, parent, false);
            return new BasicListViewHolder(viewIds, itemView, new ListItemClick() {
                @Override
                public <S extends LayoutConverter> void onClick(View view, int position, S object) {
                    // Clicks are dropped when no listener was given, or when the holder is no
                    // longer bound (`NO_POSITION`, -1).
                    if (clickListener != null && position != RecyclerView.NO_POSITION)
                        clickListener.onClick(view, position, itemList.get(position));
                }
            });
        }

        @Override
        public void onBindViewHolder(BasicListViewHolder holder, int position) {
            // Binds with the configured context rather than the holder's view context.
            holder.setup(data.context, itemList.get(position), position);
        }


        public void add(T object) {
            insert(object, itemList.size());
        }

        /**
         * Changes the caller's list in place, so the list must be mutable and `position` must lie
         * between 0 and its size. The notify call animates just the one new row.
         */
        public void insert(T object, int position) {
            itemList.add(position, object);
            notifyItemInserted(position);
        }

        @Override
        public int getItemCount() {
            // A null list is shown as empty.
            return itemList != null ? itemList.size() : 0;
        }
    }

    // ---------------------------------------
    // Basic single ListItem
    // ---------------------------------------

    public static class ListItem implements LayoutConverter {
        private String name;
        private String image;

        public ListItem(String name, String image) {
            this.name = name;
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        @Override
        public List<ValueLayoutId> valueToResId() {
            List<ValueLayoutId> layoutIds = new ArrayList<>();
            layoutIds.add(new ValueLayoutId(name, R.id.title));
            layoutIds.add(new ValueLayoutId(image, R.id.image));
            return layoutIds;
        }
    }

    // ---------------------------------------
    // Initialize Method
    // ---------------------------------------

    public static <T extends LayoutConverter> void Inflate(final RecyclerView recyclerView,
                                                           final List<T> itemList,
                                                           final RecyclerViewData data,
                                                           final ListItemClick clickListener) {
        // Raw types let any `LayoutConverter` list share one adapter class.
        final BasicListAdapter adapter = new BasicListAdapter(itemList, data, clickListener);
        recyclerView.setLayoutManager(data.layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public static <T extends LayoutConverter> void Inflate(final SuperRecyclerView recyclerView,
                                                           final List<T> itemList,
                                                           final RecyclerViewData data,
                                                           final ListItemClick clickListener) {

        final BasicListAdapter adapter = new BasicListAdapter(itemList, data, clickListener);

        recyclerView.setLayoutManager(data.layoutManager);
        recyclerView.setAdapter(adapter);

        // Demo refresh: shows a Toast, inserts one sample item at the top and scrolls back to it.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Toast.makeText(data.context, "Refresh ", Toast.LENGTH_SHORT).show();

                ListItem item = new ListItem("It's new!", "http://203.0.113.10/tmp/exampleapp/example1/img3.png" );
                adapter.insert(item, 0);

                data.layoutManager.scrollToPosition(0);
            }
        });

        // Demo load-more: waits 2000 ms off the UI thread, then appends 50 sample items. The
        // second argument 1 is passed through to SuperRecyclerView.
        recyclerView.setupMoreListener( new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        ((Activity)data.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // `count` is read before the loop because `add` grows this same
                                // list. With 50 existing items, titles run from "My title 50" to
                                // "My title 99".
                                int count = itemList.size();
                                for(int i = 0; i < 50; ++i){
                                    // `i%6` cycles the image index through 0 to 5.
                                    ListItem item = new ListItem("My title "+ (i+count),"http://203.0.113.10/tmp/exampleapp/example1/img"+ (i%6) + ".png" );
                                    adapter.add(item);
                                }
                                recyclerView.hideMoreProgress();
                            }
                        });
                    }
                }).start();
            }
        }, 1 );


    }
}
