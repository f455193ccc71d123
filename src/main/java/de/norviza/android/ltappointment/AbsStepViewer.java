/*
 * Base for the view of one appointment step. The constructor inflates the given layout into the
 * step container from the creation callbacks, starts it hidden, looks up the shared views and adds
 * it to that container. displayCommonAndStepSpecific fills the shared parts: company links, the
 * service label and logo, the transaction button text, and the step headline and HTML text. It
 * then asks the data object to load if needed and calls displayLoaded when ready, or
 * displayMissing, which does nothing here, while a call is pending. clear and reset only forward
 * to the data object.
 */
package de.norviza.android.ltappointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.gson.GsonBuilder;

import de.norviza.android.R;
import de.norviza.android.libraries.utilities.KeyValueStorage;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.norviza.android.localtops.EDDatasource;
import de.norviza.android.localtops.EarlyDetection;
import de.norviza.android.localtops.FunnelAnalysisHelper;
import de.norviza.android.tools.ImageLoadingListener;
import de.cyrilin.app.androidlog.Log;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.cyrilin.localtops.client.model.CompanyInfo;
import de.cyrilin.localtops.client.model.Conspicuity;
import de.cyrilin.localtops.client.model.PrivacyLinks;
import de.cyrilin.localtops.client.model.ServiceInfo;

public abstract class AbsStepViewer<D extends AbsStepData<D, P>, P> {
    public final LtAppointmentViewerFragment fragment;
    public final D data;
    public final View stepRootView;
    public final FrameLayout commonStepSpecificContainer;
    public final TextView transactionHeadline;
    public final TextView commonHeadline;
    public final TextView commonText;
    public final TextView serviceInfoMore;
    public final TextView serviceInfoPrivacy;
    public final View serviceInfoLabel;
    public final TextView serviceInfoFrom;
    public final ImageView serviceInfoLogo;
    public FunnelAnalysisHelper funnelAnalysisHelper;

    public AbsStepViewer(LtAppointmentViewerFragment.StepViewCreationCallbacks creationCallbacks, D data, int layoutId) {
        this.fragment = creationCallbacks.getFragment();
        this.data = data;
        ViewGroup parent = creationCallbacks.getStepContainer();
        this.stepRootView = creationCallbacks.getInflater().inflate(layoutId, parent, false);
        // Nothing in this class makes the root visible again.
        this.stepRootView.setVisibility(View.GONE);
        this.commonStepSpecificContainer = stepRootView.findViewById(R.id.ltapp_step_specifc_content);
        this.transactionHeadline = stepRootView.findViewById(R.id.ltapp_step_transaction);
        this.commonHeadline = stepRootView.findViewById(R.id.ltapp_step_headline);
        this.commonText = stepRootView.findViewById(R.id.ltapp_step_text);
        this.serviceInfoMore = stepRootView.findViewById(R.id.ltapp_booking_service_more_info);
        this.serviceInfoPrivacy = stepRootView.findViewById(R.id.ltapp_booking_service_privacy);
        this.serviceInfoLabel = stepRootView.findViewById(R.id.ltapp_service_label_container);
        this.serviceInfoFrom = stepRootView.findViewById(R.id.ltapp_booking_service_label_text);
        this.serviceInfoLogo = stepRootView.findViewById(R.id.ltapp_booking_service_label_logo);
        parent.addView(stepRootView);
    }

    public void clear() {
        data.clear();
    }

    public void reset() {
        data.reset();
    }

    public void displayMissing() { }
    public abstract void displayLoaded();

    public void setFunnelAnalysisHelper(FunnelAnalysisHelper funnelAnalysisHelper) {
        this.funnelAnalysisHelper = funnelAnalysisHelper;
    }

    public FunnelAnalysisHelper getFunnelAnalysisHelper() {
        return funnelAnalysisHelper;
    }

    public final void displayCommonAndStepSpecific() {
        CompanyInfo company = fragment.transaction.company;

        // The label is hidden first on every call, so a reused view only shows it when the current
        // company has a service with a logo.
        serviceInfoLabel.setVisibility(View.GONE);

        if(company != null) {
            PrivacyLinks links = company.getLinks();
            // Missing links give null, which hides both link views.
            showOrHideLink(serviceInfoMore, links == null ? null : links.getFurtherInformations());
            showOrHideLink(serviceInfoPrivacy, links == null ? null : links.getPrivacyStatement());

            ServiceInfo service = company.getServiceInfo();
            // The label shows only when the logo has text; the text beside it may still hide
            // itself if the service text is empty.
            if(service != null && StringFormatTool.hasText(service.getLogo())) {
                serviceInfoLabel.setVisibility(View.VISIBLE);
                showOrHideText(serviceInfoFrom, service.getText());
                Context context = fragment.getContext();
                // The logo address is trimmed before loading. On failure a warning is logged with
                // the failed location, and the service is passed through a supplier that turns it
                // into JSON.
                ImageLoadingListener.Glide
                        .INSTANCE.with(context, (cb) -> cb.load(service.getLogo().trim()))
                        .into(serviceInfoLogo, (success, location, target, exception) -> {
                    if (!success) {
                        EarlyDetection.INSTANCE.log(
                                exception, // exception
                                Conspicuity.LevelEnum.WARNING, // level,
                                Conspicuity.ContextEnum.DETAILSEITE, // context,
                                Conspicuity.CategoryEnum.CONNECTION, //category,
                                EDDatasource.of("" + location, Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE), // datasource,
                                "error loading service thumb {}", // entry,
                                Log.string(() -> new GsonBuilder().create().toJson(service)) // parameters
                        );
                    }
                });
                // The dark-mode flag defaults to false when it is not stored; when set, the logo
                // is tinted white.
                boolean isDarkMode = KeyValueStorage.getBoolean("dark_mode_activated", context, false);
                if (isDarkMode) {
                    serviceInfoLogo.setColorFilter(context.getColor(R.color.white));
                }
            }
        }

        showOrHideText(transactionHeadline, data.transaction.buttonText);
        showOrHideText(commonHeadline, data.step.getHeadline());
        showOrHideHtml(commonText, data.step.getText());

        // loadIfNecessary returns true when data is already loaded or when loadData started no
        // call. It returns false while a call is pending, including one it just started, and then
        // the placeholder path runs instead.
        if (data.loadIfNecessary(fragment)) displayLoaded();
        else displayMissing();
    }

    /** Interpret text as html
     * @param text can be html */
    public void showOrHideHtml(TextView textView, CharSequence text) {
        // Only text with content is parsed as HTML in legacy mode; null or empty gives null, which
        // hides the view.
        CharSequence formatted = Nullsafe.hasText(text) ? HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY) : null;
        showOrHideText(textView, formatted);
    }

    public void showOrHideText(TextView textView, CharSequence text) {
        if (Nullsafe.hasText(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
            // The text is also cleared so a hidden view keeps no content from an earlier step.
            textView.setText(null);
        }
    }

    public final void showOrHideLink(View target, String link) {
        if (Nullsafe.hasText(link)) {
            target.setVisibility(View.VISIBLE);
            // The context is read again at click time, because the fragment's context can be null
            // once it is detached.
            target.setOnClickListener(v -> {
                Context context = fragment.getContext();
                if (context != null && Nullsafe.hasText(link)) {
                    Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    context.startActivity(httpIntent);
                }
            });
        } else {
            // A view that is GONE gets no clicks, so an earlier listener cannot fire.
            target.setVisibility(View.GONE);
        }
    }

}
