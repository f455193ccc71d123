/*
 * Renders the staff-selection step. Each staff row is inflated once and then filled with its
 * picture, name, phone and email, and clicking an item reports the staff funnel step. A Holder
 * looks up its views once in the constructor, and bindChoice refills them for whatever boundChoice
 * currently holds.
 */
package de.norviza.android.ltappointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.gson.GsonBuilder;

import de.norviza.android.R;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.norviza.android.localtops.EDDatasource;
import de.norviza.android.localtops.EarlyDetection;
import de.norviza.android.tools.ImageLoadingListener;
import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.model.Conspicuity;
import de.cyrilin.localtops.client.model.FunnelStep;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetStaff;
import de.cyrilin.localtops.client.model.Staff;

public class StepStaffViewer extends AbsStepSelectorViewer<
        StepStaffData, Staff, ProxyAppointmentGetStaff> {

    public StepStaffViewer(
            LtAppointmentViewerFragment.StepViewCreationCallbacks owningFragment,
            StepStaffData data
    ) {
        // Uses the same non-scrolling step layout as the service step.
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
                .inflate(R.layout.ltappointment_stepitem_staff, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onItemClicked() {
        // When no funnel helper is present, clicks are simply not reported.
        if (getFunnelAnalysisHelper() != null) {
            getFunnelAnalysisHelper().setStep(FunnelStep.STAFFSELECT);
        }
    }

    public class Holder extends AbsHolder {
        public final ImageView image;
        public final TextView name;
        public final TextView phone;
        public final TextView mail;

        public Holder(View parentView) {
            super(parentView);
            image = parentView.findViewById(R.id.ltapp_item_image);
            name = parentView.findViewById(R.id.item_name);
            phone = parentView.findViewById(R.id.item_phone);
            mail = parentView.findViewById(R.id.item_mail);
        }

        @Override
        public void bindChoice() {
            Context context = image.getContext();
            String picture = boundChoice.getPicture();
            // A null or blank picture hides the image view entirely, so the row keeps no empty
            // image slot.
            if (Nullsafe.hasText(picture)) {
                ImageLoadingListener.Glide.INSTANCE.with(context, builder -> builder.load(Strings.emptyToNull(picture)))
                        .into(image, (success, uri, view, tr) -> {
                            // A failed load is logged as a connection warning with the attempted
                            // uri and the bound staff member serialized to JSON.
                            if (!success)
                                EarlyDetection.INSTANCE.log(
                                        tr,
                                        Conspicuity.LevelEnum.WARNING,
                                        Conspicuity.ContextEnum.DETAILSEITE, Conspicuity.CategoryEnum.CONNECTION,
                                        EDDatasource.of("" + uri, Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE),
                                        "error loading staff thumb {}",
                                        Log.string(() ->
                                                new GsonBuilder().create().toJson(boundChoice)));
                        });
                // Visibility is set at once, before the asynchronous load finishes.
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
            showOrHideText(name, boundChoice.getName());
            // Phone and email are shown as plain text, with no formatting or link handling applied
            // here.
            showOrHideText(phone, boundChoice.getPhone());
            showOrHideText(mail, boundChoice.getEmail());
        }

    }
}
