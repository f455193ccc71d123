/*
 * Renders the booking result. On success it shows a confirmation with the day, time and chosen
 * items, plus a calendar button; on failure it shows the error text and a retry button. The
 * constructor inflates the outro layout into the shared scrolling container, hides the date block
 * and the arrow, and puts the company name in the headline. displayLoaded first lets the data
 * start or finish the booking call, and the content and button appear only once there is a result.
 * Retry clears the result and resets the booking step's data before redrawing, while the commit
 * button leaves the fragment.
 */
package de.norviza.android.ltappointment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.cyrilin.localtops.client.model.CompanyInfo;
import de.cyrilin.localtops.client.model.FunnelStep;
import de.cyrilin.localtops.client.model.ProxyAppointmentPostAppointment;

import java.text.Format;
import java.text.ParseException;

public class StepOutroViewer extends AbsStepViewer<StepOutroData, ProxyAppointmentPostAppointment> {
    public final TextView description, main, secondary, day, from, to;
    public final ImageView button;
    public final View datetime, content;
    /**
     * One builder is reused across renders and reset for the selected time each time.
     */
    public final StepDateTimeViewer.DescriptionBuilder descriptionBuilder = new StepDateTimeViewer.DescriptionBuilder();
    public final Button saveInCalendar;

    public StepOutroViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks callbacks, StepOutroData data) {
        super(callbacks, data, R.layout.ltappointment_step_common_scrolling);
        View content = callbacks.getInflater().inflate(R.layout.ltappointment_step_outro, commonStepSpecificContainer, false);
        commonStepSpecificContainer.addView(content);
        description = content.findViewById(R.id.ltapp_step_description_markup);
        datetime = content.findViewById(R.id.ltap_stepitem_datetime);
        day = content.findViewById(R.id.ltapp_time_day);
        from = content.findViewById(R.id.ltapp_time_details_from);
        to = content.findViewById(R.id.ltapp_time_details_to);
        main = content.findViewById(R.id.ltapp_time_details_main);
        secondary = content.findViewById(R.id.ltapp_time_details_secondary);
        this.content = content.findViewById(R.id.ltapp_step_outro_content);
        View arrow = content.findViewById(R.id.ic_arrow_right);
        // The item layout carries an arrow, which is kept INVISIBLE here so that it still reserves
        // its space.
        arrow.setVisibility(View.INVISIBLE);
        button = content.findViewById(R.id.ltapp_outro_button);
        saveInCalendar = content.findViewById(R.id.ltapp_outro_calendar);
        // The date block stays hidden until a successful result shows it.
        datetime.setVisibility(View.GONE);
        CompanyInfo comp = data.transaction.company;
        showOrHideText(commonHeadline, comp.getName());
    }

    @Override
    public void displayMissing() {
        super.displayMissing();
        // Both the content and the button are hidden while required input is missing.
        content.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
    }

    @Override
    public void displayLoaded() {
        // While the data reports no result yet, only the content is hidden and nothing else is
        // bound.
        if (!data.loadIfNecessary(fragment)) {
            content.setVisibility(View.GONE);
            return;
        }
        content.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        if (data.missing != null) {
            datetime.setVisibility(View.GONE);
            // The fallback text covers an empty missing string.
            showOrHideText(description, Nullsafe.nonemptyOr(data.missing, "Fehlgeschlagen"));
            button.setImageResource(R.drawable.ltapp_last);
            // Clearing both fields makes hasLoaded false again, and the booking step data is reset
            // before the fragment redraws.
            button.setOnClickListener(v -> {
                data.missing = null;
                data.bookedId = null;
                data.transaction.findData(StepBookingData.class).reset();
                fragment.updateView();
            });
        } else {
            datetime.setVisibility(View.VISIBLE);
            saveInCalendar.setVisibility(View.VISIBLE);


            StepDateTimeData.RenderableTime selected = data.transaction.findData(StepDateTimeData.class).selected;
            // Missing selections fall back to the shared empty time, so the field reads below have
            // an object to use.
            if (selected == null) selected = StepDateTimeData.RenderableTime.empty;

            StringBuilder renderForAPI = new StringBuilder();
            String what = "";

            if(selected.resource != null && selected.resource.getName().equals("Personen")){
                if(selected.optionsStep.quantity > 1){
                    what = selected.optionsStep.quantity + " " + selected.resource.getName();
                } else {
                    what = selected.optionsStep.quantity + " " + selected.resource.getName().substring(0, selected.resource.getName().length() - 2);
                }
            } else if(selected.resource != null){
                what = selected.resource.getName();
            }

            // The confirmation markup joins the resource, service and staff parts in that order,
            // and skips each one that was not chosen.
            if(selected.resource != null){
                renderForAPI.append(fragment.getString(R.string.ltap_booking_confirmation_resource_markup, selected.resource.getName()));
            }
            if(selected.service != null){
                renderForAPI.append(fragment.getString(R.string.ltap_booking_confirmation_service_markup, selected.service.getName()));
            }
            if(selected.staff != null){
                renderForAPI.append(fragment.getString(R.string.ltap_booking_confirmation_staff_markup, selected.staff.getName()));
            }
            String text_abb = renderForAPI.toString();

            // Both texts stay empty strings when the day fails to parse, and they become null when
            // no day is selected.
            String day_long = "";
            String day_s = "";
            try {
                // The day string is parsed with the dash pattern and then formatted again, once in
                // the long form for the day view and once in the short form for the confirmation
                // text.
                day_long = selected.day == null ? null :
                        StepDateTimeViewer.dayLongFormat.format(StepDateTimeViewer.dayShortFormatMinus.parse(selected.day.getDay()));
                day_s = selected.day == null ? null :
                        StepDateTimeViewer.dayShortFormat.format(StepDateTimeViewer.dayShortFormatMinus.parse(selected.day.getDay()));
            } catch (ParseException pe) {
                // an unparseable day leaves the texts as they are
            }
            Format timeFormat = StepDateTimeViewer.timeFormat;
            String time = timeFormat.format(selected.slotFrom);
            showOrHideHtml(this.description, fragment.getString(R.string.ltap_booking_confirmation_what_date_time, text_abb, day_s, time));
            showOrHideText(this.day, day_long);
            showOrHideText(this.from, timeFormat.format(selected.slotFrom));
            // A slotTo of -1 means there is no end time, so the end view receives null.
            showOrHideText(this.to, selected.slotTo == -1 ? null : timeFormat.format(selected.slotTo));
            descriptionBuilder.resetFor(selected);
            showOrHideText(this.main, descriptionBuilder.getFirst());
            showOrHideText(this.secondary, descriptionBuilder.getSecond());
            button.setImageResource(R.drawable.ltapp_commit);
            // A successful booking turns the button into a commit that leaves the fragment.
            button.setOnClickListener((v) -> fragment.leave());

            if (getFunnelAnalysisHelper() != null) {
                getFunnelAnalysisHelper().setStep(FunnelStep.DONE);
            }

            // A final copy is needed because the click lambda below can only capture effectively
            // final locals.
            StepDateTimeData.RenderableTime finalSelected = selected;
            CompanyInfo comp = data.transaction.company;
            saveInCalendar.setOnClickListener(v -> {
                // Starts a calendar insert with the event item MIME type. The slot start and end
                // go in as begin and end times, and the day's timezone goes in as the event
                // timezone.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", finalSelected.slotFrom);
                intent.putExtra("endTime", finalSelected.slotTo);
                intent.putExtra("eventTimezone", finalSelected.day.getTimezone());
                intent.putExtra("title", fragment.getString(R.string.appointment_with, comp.getName()));
                // The location is the street, a space and the city, or only the city when the
                // street is null.
                intent.putExtra("eventLocation", (comp.getStreet() != null ? comp.getStreet() + " " : "") + comp.getCity());
                fragment.startActivity(intent);
            });

        }
    }

}
