/*
 * Runs the last step of the appointment booking flow, a form for the booker's name, last name,
 * mail and phone beside a summary of the chosen slot. The constructor inflates the booking layout
 * into the container the superclass provides and binds its views. It attaches one watcher per
 * input that copies each edit into the step data and calls checkValidity, which sets whether the
 * book button is clickable and its colour. displayLoaded refills the inputs from the data and
 * renders the slot held by the date-time step of the same transaction. Booking shows a
 * confirmation dialog, and its positive button tracks the action and marks the step done;
 * cancelling tracks and leaves the flow.
 */
package de.norviza.android.ltappointment;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import de.norviza.android.R;
import de.norviza.android.libraries.tracking.WipeBase;
import de.norviza.android.libraries.utilities.CustomDialogFragment;
import de.norviza.android.libraries.utilities.DialogData;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.tools.ToastTool;
import de.cyrilin.localtops.client.model.FunnelStep;

import java.text.ParseException;
import java.util.Date;

public class StepBookingViewer extends AbsStepViewer<StepBookingData, String> {

    /**
     * One builder is kept for the viewer's lifetime; displayLoaded calls resetFor with the current
     * slot before reading its two lines.
     */
    public final StepDateTimeViewer.DescriptionBuilder descriptionBuilder
            = new StepDateTimeViewer.DescriptionBuilder();

    public final TextInputEditText name;
    public final TextInputEditText lastname;
    public final TextInputEditText mail;
    public final TextInputEditText phone;

    public final View book;
    public final ImageView img;
    public final TextView text;

    public final TextView cancel;

    public final TextView day;
    public final TextView from;
    public final TextView to;
    public final TextView main;
    public final TextView secondary;

    public StepBookingViewer(
            LtAppointmentViewerFragment.StepViewCreationCallbacks fragment,
            StepBookingData dataLoaded) {
        super(fragment, dataLoaded, R.layout.ltappointment_step_common_scrolling);
        // This local root shadows the field of the same name, so the button is assigned through
        // this.book below and the remaining lookups search the inflated booking layout.
        View book = fragment.getInflater().inflate(
                R.layout.ltappointment_step_booking, commonStepSpecificContainer, false);
        commonStepSpecificContainer.addView(book);

        name = book.findViewById(R.id.ltapp_booking_name);
        lastname = book.findViewById(R.id.ltapp_booking_lastname);
        mail = book.findViewById(R.id.ltapp_booking_mail);
        phone = book.findViewById(R.id.ltapp_booking_phone);

        this.book = book.findViewById(R.id.ltapp_booking_book);
        this.img = book.findViewById(R.id.ltapp_booking_book_img);
        this.text = book.findViewById(R.id.ltapp_booking_book_text);

        this.cancel = book.findViewById(R.id.ltapp_booking_cancel);

        day = book.findViewById(R.id.ltapp_time_day);
        from = book.findViewById(R.id.ltapp_time_details_from);
        to = book.findViewById(R.id.ltapp_time_details_to);
        main = book.findViewById(R.id.ltapp_time_details_main);
        secondary = book.findViewById(R.id.ltapp_time_details_secondary);

        // INVISIBLE hides the arrow icon but keeps its space in the layout.
        book.findViewById(R.id.ic_arrow_right).setVisibility(View.INVISIBLE);

        text.setText(dataLoaded.transaction.buttonText);
        img.setImageResource(dataLoaded.transaction.drawableId);

        // Android's setOnClickListener also makes the view clickable, so the later calls to
        // checkValidity decide whether the button really accepts clicks.
        this.book.setOnClickListener(v -> bookClicked());
        this.cancel.setOnClickListener(v -> bookAborted());

        // Each lambda writes into the dataLoaded object captured here, which is the same object
        // the superclass keeps as data.
        name.addTextChangedListener(new ApplyChangeWatcher(
                value -> dataLoaded.name = value));
        lastname.addTextChangedListener(new ApplyChangeWatcher(
                value -> dataLoaded.lastname = value));
        mail.addTextChangedListener(new ApplyChangeWatcher(
                value -> dataLoaded.mail = value));
        phone.addTextChangedListener(new ApplyChangeWatcher(
                value -> dataLoaded.phone = value));
    }

    @Override
    public void displayLoaded() {
        // Each setText below fires the watchers, which write the shown text back into data and run
        // checkValidity again.
        checkValidity();

        name.setText(data.name);
        lastname.setText(data.lastname);
        mail.setText(data.mail);
        phone.setText(data.phone);

        // With no date-time step in the transaction only the contact fields are filled and the
        // slot summary is left as it is.
        StepDateTimeData timeStep = data.transaction.findData(StepDateTimeData.class);
        if (timeStep == null) {
            return;
        }
        StepDateTimeData.RenderableTime time = timeStep.selected;
        // The day string is parsed with the short dash format and shown again in the long format;
        // on a ParseException the day text is left untouched and the times below are still shown.
        try {
            // A slot without a day hides the day text.
            Date d = time.day == null ? null : StepDateTimeViewer.dayShortFormatMinus
                    .parse(time.day.getDay());
            showOrHideText(this.day, time.day == null
                    ? null : StepDateTimeViewer.dayLongFormat.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        showOrHideText(this.from, StepDateTimeViewer.timeFormat.format(time.slotFrom));
        // slotTo is -1 when RenderableTime could not work out an end, so null is passed for the
        // end time.
        showOrHideText(this.to, time.slotTo == -1 ? null
                : StepDateTimeViewer.timeFormat.format(time.slotTo));

        descriptionBuilder.resetFor(time);

        showOrHideText(this.main, descriptionBuilder.getFirst());
        showOrHideText(this.secondary, descriptionBuilder.getSecond());
    }

    public interface TextChanged {
        public void changed(String s);
    }

    /**
     * An inner class rather than a static one so that afterTextChanged can call checkValidity on
     * the enclosing viewer.
     */
    public class ApplyChangeWatcher implements TextWatcher {

        public final TextChanged onchanged;

        private ApplyChangeWatcher(
                TextChanged t) {
            this.onchanged = t;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the finished text is used; the value is stored first so that checkValidity
            // judges the updated data.
            onchanged.changed(s.toString());
            checkValidity();
        }
    }

    public final void bookClicked() {
        // A fragment without an activity has nothing to show a dialog or toast in, so the click is
        // ignored.
        if (fragment.getActivity() == null) {
            return;
        }
        if (DeviceInfo.isInternetConnected(fragment.getActivity())) {
            CustomDialogFragment.show(fragment.getActivity(), new DialogData()
                    .title(data.transaction.buttonText)
                    .message(fragment.getString(R.string.ltap_booking_legals_dialog))
                    .titleStyle(R.style.DialogTitle)
                    .negativeButton(fragment.getString(R.string.ltap_booking_legals_dialog_no))
                    .positiveButton(fragment.getString(R.string.ltap_booking_legals_dialog_yes))
                    .listener(new CustomDialogFragment.DialogEventListener() {
                        @Override
                        public void onPositiveClicked() {
                            // Connectivity is checked again because the dialog can stay open while
                            // the connection drops.
                            if (fragment.getActivity() == null || !DeviceInfo.isInternetConnected(fragment
                                    .getActivity())) {
                                ToastTool.INSTANCE.showToast("Kein Internet verf\u00fcgbar", fragment.getActivity());
                                return;
                            }
                            WipeBase.action(String.format("%s-Terminbuchung: Termin buchen",
                                    data.transaction.provider));
                            if (getFunnelAnalysisHelper() != null) {
                                getFunnelAnalysisHelper().setStep(FunnelStep.GATHER);
                            }
                            // The step is marked done before updateView so that the refresh sees
                            // its new state.
                            data.done();
                            fragment.updateView();
                        }

                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    }));
        } else {
            ToastTool.INSTANCE.showToast("Kein Internet verf\u00fcgbar", fragment.getActivity());
        }
    }

    /**
     * Tracks the abort with the provider name, then hands control back to the fragment to leave
     * the flow.
     */
    public final void bookAborted() {
        WipeBase.action(String.format("%s-Terminbuchung: Abbrechen",
                data.transaction.provider));
        fragment.leave();
    }

    /**
     * data.isValid decides both the clickable state and the background, green when valid and dark
     * gray otherwise.
     */
    public final void checkValidity() {
        if (data.isValid()) {
            book.setClickable(true);
            book.setBackgroundResource(R.drawable.background_green_rounded);
        } else {
            book.setClickable(false);
            book.setBackgroundResource(R.drawable.background_graydark_rounded);
        }
    }
}
