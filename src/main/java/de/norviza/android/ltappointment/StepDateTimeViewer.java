/*
 * Shows the time slots of the date-time step as a vertical list in which every loaded slot takes
 * three adapter rows: a header or empty row, the slot content, and a divider or footer. The
 * constructor builds that list inside the common step container and adds a scroll listener that
 * asks the step's date data to extend by one when the user scrolls down near the end, then reports
 * the inserted rows to the adapter. displayLoaded refreshes the list and, when the selected day
 * has changed, smooth-scrolls to the first slot on or after that day. Tapping a content row hands
 * its bound slot to the step data as the selection.
 */
package de.norviza.android.ltappointment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Iterables;

import de.norviza.android.R;
import de.norviza.android.libraries.utilities.AddBottomMarginToTopDecoration;
import de.norviza.android.libraries.utilities.CompatTool;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.model.FunnelStep;
import de.cyrilin.localtops.client.model.Resource;
import de.cyrilin.localtops.client.model.Service;
import de.cyrilin.localtops.client.model.Staff;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StepDateTimeViewer extends AbsStepViewer<StepDateTimeData, List<StepDateTimeData.RenderableTime>> {

    public static final String TAG = "StepDateTimeViewer";

    /**
     * Reads the yyyy-MM-dd day string of a slot; the parsed date is then rendered by dayLongFormat
     * as the header text.
     */
    public static final SimpleDateFormat dayShortFormatMinus = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
    public static final SimpleDateFormat dayLongFormat = new SimpleDateFormat("EEEE, dd. MMM yyyy", Locale.GERMAN);
    public static final SimpleDateFormat dayShortFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.GERMAN);

    public final RecyclerView recycler;
    public final LinearLayoutManager layoutManager;
    public final BoundariesAdapter adapter;

    /**
     * Day that displayLoaded last scrolled to; when the selection is unchanged a refresh skips the
     * scroll so the list is not pulled back.
     */
    public Calendar lastScrolledTo = null;



    public StepDateTimeViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks callbacks, StepDateTimeData data) {
        super(callbacks, data, R.layout.ltappointment_step_common_nonscrolling);
        View itemSelectorView = callbacks.getInflater().inflate(R.layout.ltappointment_step_itemselector, commonStepSpecificContainer, false);

        recycler = itemSelectorView.findViewById(R.id.ltappointmend_selector_rv);
        recycler.setAdapter(adapter = new BoundariesAdapter());
        recycler.setLayoutManager(layoutManager = new LinearLayoutManager(recycler.getContext()));
        commonStepSpecificContainer.addView(itemSelectorView);

        recycler.addItemDecoration(new AddBottomMarginToTopDecoration(CompatTool.getColor(recycler.getContext(), R.color.transparent)));

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger loading.
                if (dy <= 0) { return; }
                // load more when scrolling down close to the end of the list
                int itemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                final StepDateData stepDateData = data.stepDateData;
                // Triggers once the last visible row is within the last ten adapter rows, about
                // three slots: with 60 rows, last visible row 51 > 50 loads more. The isLoading
                // check keeps a second request from starting while one is running.
                if (lastVisibleItem > itemCount - 10 && !stepDateData.isLoading()) {
                    // The busy indicator is tied to the running call; the completion callback
                    // clears it by passing null.
                    fragment.setBusy(R.string.loading_data, stepDateData.identityAwareCall);
                    stepDateData.extendBy(1, (start, intoEnd, from, count) -> {
                        // from and count are multiplied by three because each slot occupies three
                        // rows: from 20 and count 5 insert rows 60 to 74.
                        adapter.notifyItemRangeInserted(from * 3, count * 3);
                        fragment.setBusy(R.string.loading_data, null);
                    });
                }
            }
        });
    }

    @Override
    public void displayLoaded() {
        adapter.notifyDataSetChanged();
        StepDateData dateData = data.stepDateData;
        // An unchanged selected day leaves the scroll position alone.
        if (dateData.selected.equals(lastScrolledTo)) { return; }
        lastScrolledTo = dateData.selected;
        // Finds the first slot whose day is on or after the selected day; -1 when none exists,
        // which ends up as row 0 below.
        int indexOfDay = Iterables.indexOf(data.loadedData, it -> {
            if (it == null) { return false; }
            Calendar day = CalUtils.parseDayToCalendar(it.day.getDay());
            return day != null && day.getTimeInMillis() >= lastScrolledTo.getTimeInMillis();
        });
        // noinspection CodeBlock2Expr
        recycler.post(() -> {
            // 3 * index is the day's header row; one less is the row before it, so with
            // snap-to-start the day's top edge is visible. Index 4 gives row 11; index 0 or -1 is
            // held at 0.
            int scrollTo = Math.max(0, 3 * indexOfDay - 1);
            // if too far, speed up
            final int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            final int diff = scrollTo - first;
            final int threshhold = 150;
            // Far targets get an instant jump first so the smooth scroll stays short. From row 0
            // to 400: diff 400, dist = max(250, 150) = 250, jump to 250, glide 150. Diff 200: dist
            // 150, glide 50. Diff -400: dist = min(-150, -250) = -250.
            if (Math.abs(diff) > threshhold) {
                int dist;
                if (diff > 0) {
                    dist = Math.max(diff - threshhold, threshhold);
                } else {
                    dist = Math.min(-threshhold, diff + threshhold);
                }
                layoutManager.scrollToPosition(first + dist);
            }
            Log.debug(TAG, "scrolling to {} of {}", scrollTo, adapter.getItemCount());
            // Snapping to start puts the target row at the top of the list rather than anywhere in
            // view.
            RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(recycler.getContext()) {
                @Override public int getVerticalSnapPreference() {
                    // SNAP_TO_START = -1, SNAP_TO_END = 1
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(scrollTo);
            layoutManager.startSmoothScroll(scroller);
        });
    }


    // inner class because it needs the viewer's data and fragment
    public class BoundariesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Maps the row to its part of a slot. Remainder 0 gives type 1 (header) if the slot opens
         * its day, else type 0 (empty). Remainder 1 gives type 2 (content). Remainder 2 gives type
         * 4 (footer) if the slot closes its day, else type 3 (divider). Row 7 is slot 2, remainder
         * 1, so content.
         */
        @Override public int getItemViewType(int position) {
            int sub = position % 3;
            if (sub == 1) { return 2; }
            StepDateTimeData.RenderableTime item = data.loadedData.get(position / 3);
            if (sub == 0) { return item.isFirstInDay ? 1 : 0; }
            return item.isLastInDay ? 4 : 3;
        }

        /**
         * Type 2, and any other type not matched above, becomes a content row. The click listener
         * reads boundChoice when the click happens, so a recycled holder selects the slot it
         * currently shows.
         */
        @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new BoundaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty, parent, false));
            }
            if (viewType == 1) {
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ltappointment_stepitem_datetime_header, parent, false));
            }
            if (viewType == 3) {
                return new BoundaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ltappointment_stepitem_datetime_divider, parent, false));
            }
            if (viewType == 4) {
                return new BoundaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ltappointment_stepitem_datetime_footer, parent, false));
            }
            ContentHolder contentHolder = new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ltappointment_stepitem_datetime_content, parent, false));
            contentHolder.itemView.setOnClickListener(v -> {
                data.select(contentHolder.boundChoice, fragment);

                // The funnel step is recorded only when a funnel helper exists.
                if (null != getFunnelAnalysisHelper()) {
                    getFunnelAnalysisHelper().setStep(FunnelStep.DATETIMESELECT);
                }
            });
            return contentHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Empty, divider and footer rows have nothing to bind.
            if (holder instanceof HeaderViewHolder) {
                StepDateTimeData.RenderableTime item = data.loadedData.get(position / 3);
                try {
                    // A day string not in yyyy-MM-dd form only prints the stack trace, and the
                    // header text is not set.
                    Date date = dayShortFormatMinus.parse(item.day.getDay());
                    showOrHideText(((HeaderViewHolder) holder).textView, dayLongFormat.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (holder instanceof ContentHolder) {
                StepDateTimeData.RenderableTime item = data.loadedData.get(position / 3);
                ((ContentHolder) holder).bindChoice(item);
            }
        }

        @Override
        public int getItemCount() {
            // The row count is three times the slot count, matching the position / 3 lookups
            // above.
            return Nullsafe.iterable(data.loadedData).size() * 3;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public final TextView textView;
            public HeaderViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.ltapp_time_day);
            }
        }
        public class BoundaryViewHolder extends RecyclerView.ViewHolder {
            public BoundaryViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public class ContentHolder extends RecyclerView.ViewHolder {
        public final TextView from;
        public final TextView to;
        public final TextView main;
        public final TextView secondary;
        public final DescriptionBuilder descriptionBuilder = new DescriptionBuilder();
        /**
         * Slot last bound to this holder, read by the click listener set in onCreateViewHolder.
         */
        public StepDateTimeData.RenderableTime boundChoice;

        public ContentHolder(View itemView) {
            super(itemView);
            from = itemView.findViewById(R.id.ltapp_time_details_from);
            to = itemView.findViewById(R.id.ltapp_time_details_to);
            main = itemView.findViewById(R.id.ltapp_time_details_main);
            secondary = itemView.findViewById(R.id.ltapp_time_details_secondary);
        }

        public void bindChoice(StepDateTimeData.RenderableTime choice) {
            boundChoice = choice;
            showOrHideText(from, String.format(timeFormat.format(choice.slotFrom)));
            // A slotTo of -1 marks a slot without an end time, so null is passed for the end view.
            showOrHideText(to, choice.slotTo == -1 ? null : String.format(timeFormat.format(choice.slotTo)));
            // Each holder reuses one builder, which is reset for every bind.
            descriptionBuilder.resetFor(choice);
            showOrHideText(main, descriptionBuilder.getFirst());
            showOrHideText(secondary, descriptionBuilder.getSecond());
        }
    }

    /**
     * Builds the two text lines of a slot from the names of its service, staff, resource and
     * options description, in that order. The first name goes on the first line and the rest are
     * joined with commas on the second.
     */
    public static class DescriptionBuilder {

        public String top = null;
        public String bot = null;
        public StringBuilder botsb;

        public void resetFor(StepDateTimeData.RenderableTime choice) {
            top = null;
            bot = null;
            // The buffer is emptied rather than dropped so the builder can be reused across binds.
            if (null != botsb) {
                botsb.setLength(0);
            }
            if (choice == null) {
                return;
            }
            if (choice.service != null) {
                addDescription(choice.service.getName());
            }
            if (choice.staff != null) {
                addDescription(choice.staff.getName());
            }
            if (choice.resource != null) {
                addDescription(choice.resource.getName());
            }
            if (choice.optionsStep != null) {
                addDescription(choice.optionsStep.description);
            }
        }

        /**
         * First text goes to top, the second to bot, and the third moves bot into botsb and clears
         * bot, with later ones appended. Adding "Cut", "Room", "Chair", "Extra" gives top "Cut"
         * and second line "Room, Chair, Extra".
         */
        public void addDescription(String desc) {
            if (!Nullsafe.hasText(top)) { top = desc; }
            else if (null != botsb && botsb.length() > 0) { botsb.append(", ").append(desc); }
            else if (!Nullsafe.hasText(bot)) { bot = desc; }
            else {
                if (null == botsb) { botsb = new StringBuilder(); }
                botsb.append(bot).append(", ").append(desc);
                bot = null;
            }
        }

        public CharSequence getFirst() {
            return top;
        }

        public CharSequence getSecond() {
            // At most one of bot and botsb holds text, because bot is cleared once it moves into
            // botsb. With fewer than two descriptions the fixed "Anzahl 1" is shown.
            CharSequence r = Nullsafe.nonemptyOr(bot, botsb);
            if (null == r) {
                r="Anzahl 1";
            }
            return r;
        }
    }
}
