/*
 * Lists the resource choices in a non-scrolling layout, one row per resource, showing its image,
 * name, description, price and duration. The base selector hands each Holder its bound resource
 * and calls onItemClicked. onItemClicked records the resource-select funnel step when a funnel
 * helper exists.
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
import de.cyrilin.localtops.client.model.ProxyAppointmentGetResources;
import de.cyrilin.localtops.client.model.Resource;

public class StepResourceViewer extends AbsStepSelectorViewer<StepResourceData, Resource, ProxyAppointmentGetResources> {

    public StepResourceViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks callbacks, StepResourceData data) {
        super(callbacks, data, R.layout.ltappointment_step_common_nonscrolling);
    }


    @Override
    public AbsHolder createStepSpecificViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for layout parameters but not attached, since the
        // list attaches rows itself.
        View inner = LayoutInflater.from(parent.getContext()).inflate(R.layout.ltappointment_stepitem_resource, parent, false);
        return new Holder(inner);
    }

    @Override
    public void onItemClicked() {
        if (getFunnelAnalysisHelper() != null) {
            getFunnelAnalysisHelper().setStep(FunnelStep.RESOURCESELECT);
        }
    }

    public class Holder extends AbsHolder {
        public final TextView name, description, price, duration;
        public final ImageView image;

        public Holder(View inner) {
            super(inner);
            image = inner.findViewById(R.id.ltapp_item_image);
            name = inner.findViewById(R.id.item_name);
            description = inner.findViewById(R.id.item_description);
            price = inner.findViewById(R.id.item_price);
            duration = inner.findViewById(R.id.item_duration);
        }

        @Override
        public void bindChoice() {
            Context ctx = image.getContext();
            String picture = boundChoice.getPicture();
            // The image view shows only when the resource has picture text, and it is hidden
            // otherwise.
            if (Nullsafe.hasText(picture)) {
                // The picture loads asynchronously. A failed load is reported as a connection
                // warning that carries the picture model and the bound resource as JSON, and the
                // view stays visible.
                ImageLoadingListener.Glide.INSTANCE.with(ctx, (request) -> request.load(picture)).into(image,
                        (success, model, target, t) -> {
                            if (!success)
                                EarlyDetection.INSTANCE.log(t, Conspicuity.LevelEnum.WARNING, Conspicuity.ContextEnum.DETAILSEITE, Conspicuity.CategoryEnum.CONNECTION,
                                        EDDatasource.of("" + model, Conspicuity.InterfaceEnum.LOCAL_TOPS),
                                        "error loading resource thumb {}",
                                        Log.string(() -> new GsonBuilder().create().toJson(boundChoice)));
                        });
                image.setVisibility(View.VISIBLE);
            } else
                image.setVisibility(View.GONE);
            showOrHideText(name, boundChoice.getName());
            showOrHideHtml(description, boundChoice.getDescription());
            Double priceValue = boundChoice.getPrice();
            // The price shows only when it is positive, followed by the company currency with EUR
            // replaced by the euro sign; for example, 12.5 with EUR gives 12.5€.
            showOrHideText(price, priceValue == null || priceValue <= 0 ? null : priceValue + Nullsafe.string(data.transaction.company.getCurrency()).replace("EUR", "€"));
            Integer min = boundChoice.getDuration();
            // A zero, negative or absent duration hides the field, durations under 60 use the
            // minutes text, and longer ones are split into hours and minutes; for example, 135
            // gives 2 and 15.
            if (min == null || min <= 0)
                showOrHideText(duration, null);
            else if (min < 60)
                showOrHideText(duration, duration.getContext().getString(R.string.ltap_duration_min, min));
            else
                showOrHideText(duration, duration.getContext().getString(R.string.ltap_duration_h_min, min / 60, min % 60));
        }
    }
}
