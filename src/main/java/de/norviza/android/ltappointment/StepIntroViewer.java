/*
 * Shows the company's name, postal address and HTML description on the intro page. A next button
 * marks the step done and asks the fragment to move on. displayLoaded does nothing when the
 * transaction has no company.
 */
package de.norviza.android.ltappointment;

import android.view.View;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.cyrilin.localtops.client.model.CompanyInfo;

public class StepIntroViewer extends AbsStepViewer<StepIntroData, Void> {

    public final TextView companyName, address, description;
    public final View nextButton;

    public StepIntroViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks callbacks, StepIntroData data) {
        super(callbacks, data, R.layout.ltappointment_step_common_scrolling);
        View stepIntroLayout = callbacks.getInflater().inflate(R.layout.ltappointment_step_intro, commonStepSpecificContainer, false);
        companyName = stepIntroLayout.findViewById(R.id.ltapp_step_companyname);
        address = stepIntroLayout.findViewById(R.id.ltapp_step_address);
        description = stepIntroLayout.findViewById(R.id.ltapp_step_description_markup);
        nextButton = stepIntroLayout.findViewById(R.id.ltapp_next);
        commonStepSpecificContainer.addView(stepIntroLayout);

        nextButton.setOnClickListener(v -> {
            // The step is marked done before updateView, so the fragment sees it as finished when
            // it refreshes.
            data.done();
            fragment.updateView();
        });
    }

    @Override
    public void displayLoaded() {
        // Reads the company from the transaction, not from the company field of the step data.
        final CompanyInfo company = data.transaction.company;
        if (company == null) { return; }

        showOrHideText(companyName, company.getName());

        StringBuilder addressString = new StringBuilder();
        addressString.append(company.getStreet());
        // A line break is added only when a street was written and a zip or city follows, so "Main
        // St 1", "12345", "Town" gives two lines: "Main St 1" and "12345 Town".
        addressString.append(addressString.length() > 0 && (Nullsafe.hasText(company.getZip()) || Nullsafe.hasText(company.getCity())) ? "\n" : "");
        // The space between zip and city is added only when a zip exists.
        addressString.append(Nullsafe.string(company.getZip())).append(Nullsafe.hasText(company.getZip()) ? " " : "").append(Nullsafe.string(company.getCity()));
        showOrHideText(address, addressString);

        showOrHideHtml(description, company.getDescription());
    }
}
