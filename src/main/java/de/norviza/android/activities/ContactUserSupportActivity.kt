/*
 * Shows a support contact form: on creation it styles the toolbar and status bar, fetches the user
 * feedback channels asynchronously into a category spinner, and wires the send button. The send
 * handler requires mail and subject to be non-empty, colouring the title of each missing field
 * red, and otherwise builds a Feedback from all inputs and posts it. The post's callback shows a
 * success toast and leaves the screen, or shows an error toast on failure. The channel fetch and
 * the send click are not ordered against each other, so sending can happen before the spinner has
 * channels.
 */
package de.norviza.android.activities

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import de.norviza.android.R
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.ToastTool
import de.cyrilin.localtops.client.api.LtApiAsync
import de.cyrilin.localtops.client.model.Channel
import de.cyrilin.localtops.client.model.Feedback
import de.cyrilin.localtops.client.model.GetChannelsData
import de.cyrilin.localtops.client.model.UserFeedbackRequest
import de.cyrilin.localtops.tools.LtCall

class ContactUserSupportActivity : NorviZaActivity() {

    /**
     * Count and items come from the list held in channels rather than from ArrayAdapter's own
     * storage. Both view methods let ArrayAdapter inflate or reuse the row, then overwrite its
     * text with the channel name instead of the default toString text. The cast needs the layout
     * passed as i to produce a TextView.
     */
    inner class ChannelSpinnerAdapter(context: Context, i: Int, var channels: List<Channel>) :
        ArrayAdapter<Channel>(context, i, channels) {

        override fun getCount(): Int {
            return channels.size
        }

        override fun getItem(i: Int): Channel {
            return channels[i]
        }

        override fun getItemId(i: Int): Long {
            return super.getItemId(i)
        }

        override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(i, convertView, parent) as TextView
            view.text = channels[i].name
            return view
        }

        override fun getDropDownView(i: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getDropDownView(i, convertView, parent) as TextView
            view.text = channels[i].name
            return view
        }

    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setToolbarNavIcon(R.drawable.hd_icons_links)
        setContentView(R.layout.activity_contact_user_support)

        val toolbar = findViewById<Toolbar>(R.id.app_base_toolbar)
        setSupportActionBar(toolbar)
        // The later setNavigationIcon call replaces this icon, so the toolbar ends up showing
        // hd_icons_links while keeping the back-press listener.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_dark)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setNavigationIcon(R.drawable.hd_icons_links)
        // statusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is cleared. The AND with the inverted light-status-bar bit keeps
        // all other visibility flags, so the status bar icons are drawn light on the blue bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.statusBarColor = resources.getColor(R.color.oe_blue);
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE

        val mailTitle = findViewById<TextView>(R.id.input_mail_title)
        val subjectTitle = findViewById<TextView>(R.id.input_subject_title)
        val mandatoryError = findViewById<TextView>(R.id.mandatory_error)
        val name = findViewById<EditText>(R.id.input_name)
        val mail = findViewById<EditText>(R.id.input_mail)
        val message = findViewById<EditText>(R.id.input_message)
        val subject = findViewById<EditText>(R.id.input_subject)
        val category = findViewById<Spinner>(R.id.input_category)
        LtApiAsync().feedbackUserChannelsGetAsync(LtCall.ifSuccessNullable<GetChannelsData> { info ->
            val data = info.model?.data
            // With no channel data the spinner keeps no adapter, and pressing send with both
            // mandatory fields filled then sends the message without a channel.
            if (data != null) {
                // Copies the response data into a new list, so the adapter does not hold the
                // response's own collection.
                val channels = mutableListOf<Channel>()
                channels.addAll(data)
                category.adapter = ChannelSpinnerAdapter(
                    this, R.layout.spinner_dropdown_item, channels
                )
            }
        });
        // Phones are locked to portrait; tablets keep whatever orientation the activity otherwise
        // allows.
        if (!DeviceInfo.isTablet(applicationContext)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Built once and shared by every send. On success the screen is left after the toast; on
        // failure only the toast appears and the inputs stay filled, so the user can send again.
        val contactCallback = LtCall.ifSuccessNullable<Void?> {
            ToastTool.showToast(R.string.support_message_sent, this)
            backPressed()

        }.ifFailure { ToastTool.showToast(R.string.support_error, this) }
        findViewById<View>(R.id.contact_support_button).setOnClickListener {
            // isNotEmpty accepts whitespace-only input and does not check the mail format.
            val isMailSet = mail.text.toString().isNotEmpty()
            val isSubjectSet = subject.text.toString().isNotEmpty()
            // Example: mail "a@b" with an empty subject skips the first two branches and lands in
            // the third, which turns the subject title red and resets the mail title to blue.
            if (!isMailSet && !isSubjectSet) {
                mandatoryError.visibility = View.VISIBLE
                mailTitle.setTextColor(ContextCompat.getColor(this, R.color.oe_red))
                subjectTitle.setTextColor(ContextCompat.getColor(this, R.color.oe_red))

            } else if (!isMailSet) {
                mandatoryError.visibility = View.VISIBLE
                subjectTitle.setTextColor(ContextCompat.getColor(this, R.color.oe_blue))
                mailTitle.setTextColor(ContextCompat.getColor(this, R.color.oe_red))
            } else if (!isSubjectSet) {

                mandatoryError.visibility = View.VISIBLE
                subjectTitle.setTextColor(ContextCompat.getColor(this, R.color.oe_red))
                mailTitle.setTextColor(ContextCompat.getColor(this, R.color.oe_blue))
            } else {
                // Only reached when both mail and subject are non-empty; name and message may be
                // empty. Before the async fetch sets the adapter, selectedItem is null; the message
                // is then sent without a channel.
                val feedback =
                    Feedback.Modifiable().name(name.text.toString()).email(mail.text.toString())
                        .subject(subject.text.toString()).message(message.text.toString())
                        .channel((category.selectedItem as? Channel)?.id)

                // Each send uses a new LtApiAsync instance; the result is reported only through
                // contactCallback.
                LtApiAsync().feedbackUserPostAsync(
                    UserFeedbackRequest.Modifiable().feedback(feedback),
                    contactCallback
                )
            }
        }

    }
}
