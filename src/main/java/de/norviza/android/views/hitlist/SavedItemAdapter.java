/*
 * An adapter that lists saved entries in rows built from the favorite_list_item layout. Each row
 * shows the name and address and hides distance, opening times, registration and message count
 * once when the holder is built. Binding puts the overlay or the info frame on top according to
 * editMode, and leaves out the divider under the final row. Every element of hitList must be a
 * HitItem.
 */
package de.norviza.android.views.hitlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hititems.HitListBase;

public class SavedItemAdapter extends AbstractHitListAdapter {

    public SavedItemAdapter(HitListBase<?> hitList) {
        super(hitList);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the RecyclerView never calls bind for it.
        return hitList == null ? 0 : hitList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout and holder type serves every row; viewType plays no part.
        View v = View.inflate(parent.getContext(), R.layout.favorite_list_item, null);
        return new SavedHitItemViewHolder(v);
    }

    @Override
    public void bindCustomViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For example, with three entries the divider is dropped only at position 2.
        boolean isLastItem = position == (hitList.size() - 1);
        SavedHitItemViewHolder viewHolder = (SavedHitItemViewHolder) holder;
        // The cast throws ClassCastException if the list holds any element that is not a HitItem.
        viewHolder.bind((HitItem) hitList.get(position), isLastItem);
    }

    private class SavedHitItemViewHolder extends BaseViewHolder {

        private View frameInfo;
        private View frameOverlay;
        private TextView name, address;
        private View divider;

        public SavedHitItemViewHolder(View itemView) {
            super(itemView);
            frameInfo = itemView.findViewById(R.id.rl_frame_info);
            frameOverlay = itemView.findViewById(R.id.rl_frame_overlay);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            address = (TextView) itemView.findViewById(R.id.tv_address);
            divider = itemView.findViewById(R.id.view_divider);
            // These parts are never shown in this list, and bind leaves them alone, so hiding them
            // here is enough for every reuse.
            itemView.findViewById(R.id.tv_distance).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.opening_times).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.ll_registered).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_message_count).setVisibility(View.GONE);
        }

        public void bind(HitItem hitItem, boolean isLastItem) {
            name.setText(hitItem.name());
            address.setText(hitItem.getAddress());

            // Recycled holders may come from the other mode, so both visibility and z-order are
            // set on each bind.
            if (editMode) {
                frameOverlay.setVisibility(View.VISIBLE);
                frameOverlay.bringToFront();
            } else {
                frameOverlay.setVisibility(View.GONE);
                frameInfo.bringToFront();
            }

            // Both states are set, because a reused holder may still hide the divider from a
            // former last row.
            if (isLastItem) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
