/*
 * Shows the options step of an appointment booking, where two pickers set a quantity and a number
 * of repeats for the chosen resource. The constructor inflates the options layout into the shared
 * scrolling container. It wires each picker straight into the step data, so data.quantity and
 * data.repeats hold the last non-null picker value. displayLoaded shows each picker only when the
 * step asks for quantity or duration, and takes the picker bounds from the resource. Pressing next
 * turns the current values into a summary text, marks the step done, records the funnel step and
 * redraws the fragment.
 */
package de.norviza.android.ltappointment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.libraries.tracking.WipeBase;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.cyrilin.localtops.client.model.FunnelStep;
import de.cyrilin.localtops.client.model.Resource;

public class StepOptionsViewer extends AbsStepViewer<StepOptionsData, Void> {
    public final TextView what, repeatsText, quantityText, durationUnit;
    public final SmallPicker quantity, repeats;
    public final View nextButton;

    public StepOptionsViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks callbacks, StepOptionsData data) {
        super(callbacks, data, R.layout.ltappointment_step_common_scrolling);
        View content = callbacks.getInflater().inflate(R.layout.ltappointment_step_options, commonStepSpecificContainer, false);
        commonStepSpecificContainer.addView(content);

        what = content.findViewById(R.id.ltapp_options_details_what);
        repeatsText = content.findViewById(R.id.ltapp_options_details_repeats_description);
        quantityText = content.findViewById(R.id.ltapp_options_details_quantity_description);
        quantity = content.findViewById(R.id.ltapp_options_details_quantity);
        repeats = content.findViewById(R.id.ltapp_options_details_repeats);
        durationUnit = content.findViewById(R.id.ltapp_options_details_duration_unit);
        nextButton = content.findViewById(R.id.ltapp_next);
        // A null picker value keeps the previous number rather than overwriting it, so the data
        // never drops to an empty state through the picker.
        quantity.setOnValueChangedListener(
                (value, text, error) -> data.quantity = value == null ? data.quantity : value.intValue());
        repeats.setOnValueChangedListener(
                (value, text, error) -> data.repeats = value == null ? data.repeats : value.intValue());
        // The click handler reads data.quantity and data.repeats at click time, so it uses
        // whatever the pickers last reported.
        nextButton.setOnClickListener((v) -> {
            Context ctx = fragment.getContext();
            // A fragment without a context makes the click a no-op, so no description is stored
            // and the step is not completed.
            if (ctx == null) return;
            StringBuilder describe = new StringBuilder();
            // Quantity enters the summary only when the step asks for it and more than one is
            // chosen. For example, an empty quantity text and a quantity of 3 give the fallback
            // label, a space and 3, while a quantity of 1 adds nothing.
            if (data.step.isQuantity() && data.quantity > 1)
                describe.append(Nullsafe.nonemptyOr(data.step.getQuantityText(), ctx.getText(R.string.ltap_quantity_fallback)))
                        .append(" ").append(data.quantity);
            if (data.step.isDuration() && data.repeats > 1) {
                // The comma is added only when the quantity part was written. An example result is
                // "label 3, repeats label: 2", followed by the duration unit text when the
                // resource has a duration and an empty string when it has none.
                describe.append(describe.length() == 0 ? "" : ", ");
                describe.append(Nullsafe.nonemptyOr(data.step.getDurationText(), ctx.getText(R.string.ltap_repeats_fallback)))
                        .append(": ").append(data.repeats)
                        .append(Nullsafe.mappedOr(data.haveResource().getDuration(),
                                min -> ctx.getString(R.string.ltap_duration_unit, min), ""));
            }
            // Stays an empty string when neither part applies, for example with quantity 1 and
            // repeats 1.
            data.description = describe.toString();
            WipeBase.page(String.format("Terminbuchung: Auswahl %s", data.quantity));
            // The step is marked done before the funnel step is set and the fragment is redrawn,
            // so the redraw sees the state after this click.
            data.done();

            if (getFunnelAnalysisHelper() != null) {
                getFunnelAnalysisHelper().setStep(FunnelStep.RESOURCEOPTIONS);
            }
            fragment.updateView();
        });
    }

    @Override
    public void displayLoaded() {
        Context ctx = fragment.getContext();
        if (ctx == null) return;

        // The resource is read without a null check and its name goes to the headline field.
        Resource resource = data.haveResource();
        showOrHideText(what, resource.getName());
        if (!data.step.isQuantity()) {
            quantity.setVisibility(View.GONE);
            quantityText.setVisibility(View.GONE);
        } else {
            quantity.setVisibility(View.VISIBLE);
            quantityText.setVisibility(View.VISIBLE);
            showOrHideText(quantityText, Nullsafe.nonemptyOr(data.step.getQuantityText(), ctx.getText(R.string.ltap_quantity_fallback)));
            // Quantity bounds follow the resource, with a minimum of 0 and a maximum of
            // Integer.MAX_VALUE as the fallbacks.
            quantity.setMinValue(Nullsafe.mappedOr(resource, Resource::getMinimum, 0));
            quantity.setMaxValue(Nullsafe.mappedOr(resource, Resource::getCapacity, Integer.MAX_VALUE));
            quantity.setValue(data.quantity);
        }
        if (!data.step.isDuration()) {
            repeats.setVisibility(View.GONE);
            repeatsText.setVisibility(View.GONE);
        } else {
            repeats.setVisibility(View.VISIBLE);
            repeatsText.setVisibility(View.VISIBLE);
            showOrHideText(repeatsText, Nullsafe.nonemptyOr(data.step.getDurationText(), ctx.getText(R.string.ltap_repeats_fallback)));
            repeats.setValue(data.repeats);
            // Repeats start at 1, so at least one repetition is always offered. The maximum comes
            // from the resource's iteration limit.
            repeats.setMinValue(1);
            repeats.setMaxValue(Nullsafe.mappedOr(resource, Resource::getMaxiterations, Integer.MAX_VALUE));
            showOrHideText(durationUnit, resource.getDuration() == null ? null :
                    ctx.getString(R.string.ltap_duration_unit, resource.getDuration()));
            showOrHideText(durationUnit, Nullsafe.mapped(resource.getDuration(),
                    min -> ctx.getString(R.string.ltap_duration_unit, min)));
        }

    }
}
