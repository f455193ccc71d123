/*
 * Renders the service-selection step. Each service row is inflated once and then filled with its
 * picture, name, HTML description, price and duration, and clicking an item reports the service
 * funnel step. Price text takes its currency from the company in the data object's transaction. A
 * Holder looks up its views once in the constructor, and bindChoice refills them for whatever
 * boundChoice currently holds.
 */
package de.norviza.android.ltappointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;

import de.norviza.android.R;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.norviza.android.localtops.EDDatasource;
import de.norviza.android.localtops.EarlyDetection;
import de.norviza.android.tools.ImageLoadingListener;
import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.model.Conspicuity;
import de.cyrilin.localtops.client.model.FunnelStep;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetServices;
import de.cyrilin.localtops.client.model.Service;

public class StepServiceViewer extends AbsStepSelectorViewer<
        StepServiceData, Service, ProxyAppointmentGetServices> {

    public StepServiceViewer(
            LtAppointmentViewerFragment.StepViewCreationCallbacks owningFragment,
            StepServiceData data
    ) {
        // Uses the same non-scrolling step layout as the staff step.
        super(
                owningFragment,
                data,
                R.layout.ltappointment_step_common_nonscrolling);
    }

    @Override
    public AbsHolder createStepSpecificViewHolder(ViewGroup parent, int viewType) {
        // The row takes its layout params from parent but is not attached here, because attaching
        // is left to the list that owns parent.
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ltappointment_stepitem_service, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onItemClicked() {
        // When no funnel helper is present, clicks are simply not reported.
        if (getFunnelAnalysisHelper() != null) {
            getFunnelAnalysisHelper().setStep(FunnelStep.SERVICESELECT);
        }
    }

    public class Holder extends AbsHolder {
        public final ImageView image;
        public final TextView name;
        public final TextView description;
        public final TextView price;
        public final TextView duration;

        public Holder(View parentView) {
            super(parentView);
            image = parentView.findViewById(R.id.ltapp_item_image);
            name = parentView.findViewById(R.id.item_name);
            description = parentView.findViewById(R.id.item_description);
            price = parentView.findViewById(R.id.item_price);
            duration = parentView.findViewById(R.id.item_duration);
        }

        @Override
        public void bindChoice() {
            Context context = image.getContext();
            final String picture = boundChoice.getPicture();
            // A null or blank picture hides the image view entirely, so the row does not keep an
            // empty image slot.
            if (Nullsafe.hasText(picture)) {
                ImageLoadingListener.Glide.INSTANCE.with(context, builder -> builder.load(picture))
                        .into(image, (success, uri, view, tr) -> {
                            // A failed load is logged as a connection warning with the attempted
                            // uri and the bound service serialized to JSON.
                            if (!success)
                                EarlyDetection.INSTANCE.log(
                                        tr,
                                        Conspicuity.LevelEnum.WARNING,
                                        Conspicuity.ContextEnum.DETAILSEITE, Conspicuity.CategoryEnum.CONNECTION,
                                        EDDatasource.of("" + uri, Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE),
                                        "error loading service thumb {}",
                                        Log.string(() ->
                                                new GsonBuilder().create().toJson(boundChoice)));
                        });
                // Visibility is set at once, before the asynchronous load finishes.
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
            showOrHideText(name, boundChoice.getName());
            // Unlike the name, the description is rendered as HTML.
            showOrHideHtml(description, boundChoice.getDescription());
            final Double priceValue = boundChoice.getPrice();
            final String priceString;
            // A missing, zero or negative price yields null, so free services show no price
            // instead of "0.0".
            if (priceValue == null || priceValue <= 0) {
                priceString = null;
            } else {
                // The price is Double's default text followed by the currency, with EUR turned
                // into the euro sign. For example 25.0 with "EUR" gives "25.0€", while other codes
                // stay as they are, as in "25.0CHF".
                priceString = priceValue +
                        Nullsafe.string(data.transaction.company.getCurrency()).replace("EUR", "\u20ac");
            }
            showOrHideText(price, priceString);
            Integer durationMinutes = boundChoice.getDuration();
            // A missing or non-positive duration clears the field.
            if (durationMinutes != null && durationMinutes > 0) {
                // Durations under an hour use the minutes-only string. Longer ones split into
                // hours and leftover minutes, so 135 gives 2 and 15.
                if (durationMinutes < 60) {
                    showOrHideText(duration, duration.getContext()
                            .getString(R.string.ltap_duration_min, durationMinutes));
                } else {
                    showOrHideText(duration, duration.getContext().getString(
                            R.string.ltap_duration_h_min,
                            durationMinutes / 60,
                            durationMinutes % 60));
                }
            } else {
                showOrHideText(duration, null);
            }
        }

    }
}
