/*
 * A RecyclerView adapter that shows hitList entries in rows built from the favorite_list_item
 * layout, each showing name and address. Holders hide the distance, opening times, registration
 * and message-count parts once at creation. Every bind sets which frame is on top according to
 * editMode and hides the divider under the last row.
 */
package de.norviza.android.views.hitlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hititems.IHitItemBase;

public class LastVisitedItemAdapter extends AbstractHitListAdapter {

    public LastVisitedItemAdapter(HitListBase<?> hitList) {
        super(hitList);
    }

    @Override
    public int getItemCount() {
        // The count follows hitList directly, so changes to the list show up once the adapter is
        // notified.
        return hitList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the same layout and holder type.
        View v = View.inflate(parent.getContext(), R.layout.favorite_list_item, null);
        return new LastVisitedItemViewHolder(v);
    }

    @Override
    public void bindCustomViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For example, with five entries only position 4 is last, so rows 0 to 3 show a divider
        // and row 4 does not.
        boolean isLastItem = position == (hitList.size() - 1);
        // This cast holds because onCreateViewHolder only ever creates this holder type.
        LastVisitedItemViewHolder viewHolder = (LastVisitedItemViewHolder) holder;
        viewHolder.bind(hitList.get(position), isLastItem);
    }

    private class LastVisitedItemViewHolder extends BaseViewHolder {

        private View frameInfo;
        private View frameOverlay;
        private TextView name, address;
        private View divider;

        public LastVisitedItemViewHolder(View itemView) {
            super(itemView);
            frameInfo = itemView.findViewById(R.id.rl_frame_info);
            frameOverlay = itemView.findViewById(R.id.rl_frame_overlay);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            address = (TextView) itemView.findViewById(R.id.tv_address);
            divider = itemView.findViewById(R.id.view_divider);
            // Set once per holder because bind never touches these parts. INVISIBLE keeps the
            // space of distance and opening times, while GONE removes the other two.
            itemView.findViewById(R.id.tv_distance).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.opening_times).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.ll_registered).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_message_count).setVisibility(View.GONE);
        }

        public void bind(IHitItemBase hitItem, boolean isLastItem) {
            name.setText(hitItem.name());
            address.setText(hitItem.getAddress());

            // Both branches set visibility and order because holders are recycled; a row bound in
            // one mode must be reset for the other.
            if (editMode) {
                frameOverlay.setVisibility(View.VISIBLE);
                frameOverlay.bringToFront();
            } else {
                frameOverlay.setVisibility(View.GONE);
                frameInfo.bringToFront();
            }

            // Set explicitly both ways, since a recycled holder may carry the hidden divider from
            // a former last row.
            if (isLastItem) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
