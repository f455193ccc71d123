/*
 * Builds and launches share, contact, dial and store intents, and produces text payloads such as a
 * vCard and a partner order URL, all as stateless helpers on a singleton object. The two shorter
 * send overloads pass their arguments on to the seven-parameter version, which fills the standard
 * ACTION_SEND extras and starts a system chooser. sendContact adds per-app vCard targets to such a
 * chooser. hititem2Vcard and the URL builder only read fields of a hit item and return strings,
 * leaving delivery to callers. dial wraps dialWithUri, whose Boolean result tells whether a dialer
 * could be started.
 */
package de.norviza.android.tools

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import android.os.Parcelable
import android.webkit.MimeTypeMap
import de.norviza.android.R
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.cyrilin.app.androidlog.Log
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppLinks {

    private val TAG = AppLinks::class.java.simpleName

    /**
     * Shares contact data: with a non-blank body it sends plain text straight to startActivity
     * without a chooser; otherwise it opens a chooser for an rfc822 intent carrying uri as a
     * stream, with matching apps offered as extra vCard targets.
     */
    fun sendContact(title: String?, text: String?, body: String?, uri: Uri?, context: Context) {

        val intent = Intent(Intent.ACTION_SEND)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The early return means uri, title and text are ignored whenever body has text.
        if (StringFormatTool.hasText(body)) {
            intent.putExtra(Intent.EXTRA_TEXT, body)
            intent.type = "text/plain"
            context.startActivity(intent)
            return
        }

        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_STREAM, uri)

        val pm = context.packageManager
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"

        val openInChooser = Intent.createChooser(intent, title)


        // sendIntent is used only for this query, so the candidates are every activity that
        // accepts a text/plain ACTION_SEND, not only mail apps.
        val resInfo = pm.queryIntentActivities(sendIntent, 0)
        val intentList = ArrayList<LabeledIntent>()
        for (i in resInfo.indices) {
            val info = resInfo[i]
            val packageName = info.activityInfo.packageName
            // The match is by substring of the package name; if several packages match, each
            // setPackage overwrites the last, so the chooser's main intent ends up bound to the
            // last matching package.
            if (packageName.contains("android.email")) {
                // set explicitely for example emailclient
                intent.setPackage(packageName)
            } else if (packageName.contains("telegram")
                    || packageName.contains("whatsapp")
                    || packageName.contains("mms")
                    || packageName.contains("android.gm")
                    || packageName.contains("threema")
                    || packageName.contains("com.google.android.talk")
            ) {
                // Each listed app gets an explicit component intent, so the chooser launches
                // exactly the resolved activity with the vCard stream.
                val vcardIntent = Intent()
                vcardIntent.component = ComponentName(packageName, info.activityInfo.name)
                vcardIntent.action = Intent.ACTION_SEND
                vcardIntent.type = "text/x-vcard"
                vcardIntent.putExtra(Intent.EXTRA_STREAM, uri)
                // For this one package the type becomes text/plain and the text argument is
                // attached; the stream extra stays set as well.
                if (packageName.contains("threema")) {
                    vcardIntent.type = "text/plain"
                    vcardIntent.putExtra(Intent.EXTRA_TEXT, text)
                }
                // LabeledIntent carries the app's own label and icon so the extra entry looks like
                // a normal chooser target.
                intentList.add(
                        LabeledIntent(vcardIntent, packageName, info.loadLabel(pm), info.icon)
                )

            }

        }

        // convert intentList to array
        openInChooser.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                intentList.toTypedArray() as Array<Parcelable>
        )

        context.startActivity(openInChooser)

    }

    fun send(title: String?, subject: String?, text: String?, email: String?, isMail: Boolean, context: Context) {
        send(title, subject, text, email, isMail, null, context)
    }

    fun send(title: String?, email: String?, context: Context) {
        send(title, "", "", email, true, null, context)
    }

    /**
     * Fills only the extras whose arguments are non-null; an empty string still produces an extra.
     */
    @JvmStatic
    fun send(
            title: String?,
            subject: String?,
            text: String?,
            email: String?,
            isMail: Boolean,
            uri: Uri?,
            context: Context
    ) {

        val intent = Intent(Intent.ACTION_SEND)
        intent.addCategory(Intent.CATEGORY_DEFAULT)

        // This type holds only when no uri is given; an attachment replaces it with a type derived
        // from the file below.
        if(isMail) {
            intent.type = "message/rfc822"
        } else {
            intent.type = "text/plain"
        }

        email?.let {
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(it))
        }
        text?.let {
            intent.putExtra(Intent.EXTRA_TEXT, it)
        }
        subject?.let {
            intent.putExtra(Intent.EXTRA_SUBJECT, it)
        }
        uri?.let {
            intent.putExtra(Intent.EXTRA_STREAM, it)
            var mimeType: String? = null
            // The extension is taken from the uri path; getMimeTypeFromExtension may return null,
            // which leaves mimeType null and sends the code to the fallbacks.
            val extension = it.path?.let { path ->
                val ext = MimeTypeMap.getFileExtensionFromUrl(path)
                val mime = MimeTypeMap.getSingleton()
                ext?.let { e -> mimeType = mime.getMimeTypeFromExtension(e) }
                ext
            }
            if (mimeType != null) {
                Log.info(TAG, "Mimetype found: {}", mimeType)
            } else if ("vcf" == extension) {
                Log.info(TAG, "Setting mimetype manually: {}", "text/x-vcard".also { mimeType = it })
            } else {
                Log.info(TAG, "Setting mimetype manually to default: {}", "*/*".also { mimeType = it })
            }
            intent.type = mimeType
        }
        context.startActivity(Intent.createChooser(intent, title))

    }

    /**
     * Returns vCard 3.0 text with one property per line; each optional property is written only
     * when its source field has text, and BEGIN, VERSION, NOTE and END are always present.
     */
    fun hititem2Vcard(item: HitItemBase<*, *, *>, context: Context): String {
        val vcard = StringBuilder()

        // The date uses the device locale and becomes part of the NOTE line via the string
        // resource.
        val today = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date())
        vcard.append("BEGIN:VCARD\nVERSION:3.0\n")

        if (StringFormatTool.hasText(item.name())) {
            vcard.append("FN;CHARSET=UTF-8:").append(item.name()).append('\n')
        }

        // The share URL takes precedence; the nice URL is used only for full HitItem instances
        // without a share URL.
        if (StringFormatTool.hasText(item.getShareUrl())) {
            vcard.append("URL;WORK:").append(item.getShareUrl()).append('\n')
        } else if (item is HitItem<*, *, *> && StringFormatTool.hasText(item.getNiceUrl())) {
            vcard.append("URL;WORK:").append(item.getNiceUrl()).append('\n')
        }

        if (StringFormatTool.hasText(item.getShareEmail())) {
            vcard.append("EMAIL;TYPE=INTERNET,").append("work").append(":").append(item.getShareEmail()).append('\n')
        }

        if (StringFormatTool.hasText(item.getSharePhone().number)) {
            vcard.append("TEL;TYPE=voice,").append("work").append(",pref:").append(item.getSharePhone()).append('\n')
        } // pref== favorit
        // The ADR value starts with two empty components, then street plus house number, then zip
        // and city in one component, then a fixed country name. Example: street "S", number "5",
        // zip "Z", city "C" gives ";;S 5;Z C;Germany".
        if (item.getAddress() != null) {
            vcard.append("ADR;CHARSET=UTF-8;TYPE=intl,work,postal,parcel:;;")
            // The house number is written only together with a street, and the zip only together
            // with a city.
            if (StringFormatTool.hasText(item.getStr())) {
                vcard.append(item.getStr())
                if (StringFormatTool.hasText(item.getHouseNr())) {
                    vcard.append(" ").append(item.getHouseNr())
                }
            }
            vcard.append(';')
            if (StringFormatTool.hasText(item.getCity())) {
                if (StringFormatTool.hasText(item.getZip())) {
                    vcard.append(item.getZip()).append(" ")
                }

                vcard.append(item.getCity())
            }
            vcard.append(";Germany")
            vcard.append('\n')
        }

        vcard.append("NOTE:")
                .append(String.format(context.getString(R.string.contact_saved_by_oetb), today))
                .append('\n')
        vcard.append("END:VCARD\n")



        return vcard.toString()
    }

    /**
     * The number is put into the tel: URI unchanged.
     */
    fun dial(phoneNum: String, context: Activity, sendLoginNotification: Boolean): Boolean {
        return dialWithUri(Uri.parse("tel:$phoneNum"), context, sendLoginNotification)
    }

    /**
     * @param phoneUri formatted as: tel:<number>
     * @param sendLoginNotification shows an error dialog if no dialer is available
     */
    @JvmStatic
    fun dialWithUri(phoneUri: Uri?, context: Activity, sendLoginNotification: Boolean): Boolean {


        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        try {
            val dial = Intent()
            dial.action = Intent.ACTION_DIAL
            dial.data =phoneUri
            context.startActivity(dial)
        } catch (e: ActivityNotFoundException) {
            // The flag only controls the error dialog; the false result is returned either way.
            if (sendLoginNotification) {
                SimpleDialogs.showSimpleDialog(context, R.string.msg_dialing_not_possible_title, R.string.msg_dialing_not_possible)
            }
            return false
        }

        return true
    }

    fun getAppStartIntent(context: Context, appPackageName: String): Intent? {
        val manager = context.packageManager
        var launchIntent = manager.getLaunchIntentForPackage(appPackageName)
        if(launchIntent == null) {
            launchIntent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(String.format("market://details?id=%s", appPackageName)))
        }
        return launchIntent

    }

    @JvmStatic
    fun compileEurofloristURL(hl: HitItem<*, *, *>): String {
        // Builds a partner order URL with fixed tracking parameters, each recipient field
        // URL-encoded as UTF-8, where spaces become '+'. For the name, a detailed item gives last
        // name, a space, then first name, with " " standing in for a blank part. Example: last
        // name "L" and no first name give "L  ", encoded "L++". Other items give name() plus a
        // trailing space.
        val url = StringBuilder()
            .append("https://www.euroflorist.de/Partner.aspx?partner_id=2006&utm_medium=partners&utm_source=norviza&utm_campaign=app&")
            .append("recip_name=").append(
                URLEncoder.encode(
                    if (hl.hasDetail()) ((if (StringFormatTool.hasText(hl.last_name())) hl.last_name() else " ") + ' ' + (if (StringFormatTool.hasText(hl.first_name())) hl.first_name() else " ")) else (hl.name().toString() + " "), "UTF-8"

                )
            )
            .append("&recip_address1=").append(
                URLEncoder.encode(
                    hl.getStr(), "UTF-8"
                )
            )
            .append("&recip_housenumber=").append(
                URLEncoder.encode(
                    hl.getHouseNr(), "UTF-8"
                )
            )
            .append("&recip_zip=").append(
                URLEncoder.encode(
                    hl.getZip(), "UTF-8"
                )
            )

            .append("&recip_city=").append(
                URLEncoder.encode(
                    hl.getCity(), "UTF-8"
                )
            )

            .append("&recip_phone=").append(
                URLEncoder.encode(
                    hl.getSharePhone().number, "UTF-8"
                )
            )
        return url.toString()
    }

}
