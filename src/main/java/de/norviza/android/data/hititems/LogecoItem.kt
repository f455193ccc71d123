/*
 * Adapts a GenericEntry from the local tops data to the hit-item interface of its LogecoHitList
 * and draws its detail sections into a given LinearLayout. Identity, address, phone and share
 * getters read straight from raw, mostly turning null into an empty string. fillDetails adds the
 * description, opening-times and image sections first, then hands each nestedContent child to
 * fillNested. fillNested recurses through nested maps and lists: maps become key/value rows or
 * headed sections, and lists become deeper sections. Pill colours and the left label come from the
 * owning hit list, while the right label and the distance text come from the entry.
 */
package de.norviza.android.data.hititems

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.RequestBuilder
import com.google.common.base.Strings
import com.google.common.collect.ImmutableList
import com.google.gson.GsonBuilder

import de.norviza.android.R
import de.norviza.android.data.hitlists.LogecoHitList
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.tools.GlideSupport
import de.norviza.android.tools.ImageLoadingListener
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.GenericEntry
import de.mellalor.oetb_search.results.support.xml_objects.Phone

import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.roundToInt

/**
 * Also acts as a ColorablePill, whose colours and labels are defined near the end of the class.
 */
class LogecoItem(entry: GenericEntry, logecolist: LogecoHitList, position: Int) :
    HitItemBase<LogecoHitList, LogecoItem, GenericEntry>(entry, logecolist, position),
    LogecoHitList.ColorablePill {

    override fun id(): String =
        raw.id?.toString() ?: ""

    override fun name(): String =
        raw.name

    override fun getLatitude(): String =
        raw.lat?.toString() ?: ""

    override fun getLongitude(): String =
        raw.lon?.toString() ?: ""

    override fun getCity(): String? =
        raw.city

    /**
     * Joins street, zip and city after trimming each, e.g. "Main St 5", "12345", "Town" gives
     * "Main St 5, 12345 Town"; with no street it gives "12345 Town", and with only a street just
     * "Main St 5".
     */
    override fun getAddress(): String =
        StringBuilder().run {
            val str = Nullsafe.string(raw.street).trim { it <= ' ' }
            val zip = Nullsafe.string(raw.zip).trim { it <= ' ' }
            val city = Nullsafe.string(raw.city).trim { it <= ' ' }
            append(str)
            // At this point the builder holds only the street, so the comma appears only between a
            // non-empty street and a non-empty zip or city.
            if (isNotEmpty() && (zip.isNotEmpty() || city.isNotEmpty())) append(", ")
            append(zip)
            if (zip.isNotEmpty() && city.isNotEmpty()) append(" ")
            append(city)
            toString()
        }

    override fun getHouseNr(): String = ""

    override fun getStr(): String? =
        raw.street

    override fun getZip(): String? =
        raw.zip

    override fun getShareEmail(): String? =
        raw.mail

    override fun getShareUrl(): String? =
        raw.shareLink

    /**
     * A phone with text becomes a PhoneWithCharge with a null second argument; otherwise the
     * shared empty value is returned.
     */
    override fun getSharePhone(): PhoneWithCharge {
        val phone = raw.phone
        return if (StringFormatTool.hasText(phone)) {
            PhoneWithCharge.create(phone, null)
        } else PhoneWithCharge.empty
    }

    /**
     * A null or exactly 0.0 coordinate counts as missing, so a point with latitude 0.0 reports no
     * location even if its longitude is set.
     */
    override fun hasLocation(): Boolean =
        Nullsafe.unbox(raw.lat, 0.0) != 0.0 && Nullsafe.unbox(raw.lon, 0.0) != 0.0

    /**
     * Yields at most one entry, typed LANDLINE; the Phone object is built before the check but is
     * added only when the number has text.
     */
    override fun phones(): List<Phone> {
        val phones = ArrayList<Phone>()
        val phone = Phone()
        val number = raw.phone
        if (StringFormatTool.hasText(number)) {
            phone._number = number
            phone._type = Phone.Type.LANDLINE
            phones.add(phone)
        }
        return phones
    }

    override fun faxes(): List<String> = ImmutableList.of()

    /**
     * Unlike faxes(), returns a new mutable list on each call.
     */
    override fun phoneFaxes(): List<String> = ArrayList()

    /**
     * Sections are appended in a fixed order: description, opening times, images, then nested
     * content. Each view is inflated with attachToRoot false and added explicitly.
     */
    fun fillDetails(llOtherElementsView: LinearLayout) {
        val inflater = LayoutInflater.from(llOtherElementsView.context)

        if (Nullsafe.hasText(raw.description)) {
            val section: View = inflater.inflate(R.layout.logeco_nested_toplist, llOtherElementsView, false)
            val headline = section.findViewById<TextView>(R.id.headline)
            val content = section.findViewById<LinearLayout>(R.id.content)
            val entry: View = inflater.inflate(R.layout.logeco_nested_keyval, content, false)
            val labelView = entry.findViewById<TextView>(R.id.key)
            val valueView = entry.findViewById<TextView>(R.id.value)
            val bottomLine = entry.findViewById<View>(R.id.separator_line)

            // The key label and the separator are hidden, so the description row shows only its
            // text.
            labelView.visibility = View.GONE
            valueView.text = raw.description
            bottomLine.visibility = View.GONE

            content.addView(entry)
            headline.text = llOtherElementsView.context.getText(R.string.logeco_description)
            llOtherElementsView.addView(section)
        }
        if (Nullsafe.hasText(raw.openingTimes)) {
            val section: View = inflater.inflate(R.layout.logeco_nested_toplist, llOtherElementsView, false)
            val headline = section.findViewById<TextView>(R.id.headline)
            val content = section.findViewById<LinearLayout>(R.id.content)
            // Group 1 is a run of characters with no whitespace or colon, ending in a colon. The
            // matcher is created once on "" and reset for each line. For "Mo-Fr: 9-18" group 1 is
            // "Mo-Fr:", while a line starting with a space or having no colon stays plain.
            val whenOpenMatcher = Pattern.compile("([^\\s:]+:)(.*)").matcher("")
            // Splitting on newlines and dropping trailing empty strings keeps a final newline from
            // adding an empty row; empty lines in the middle still produce rows.
            raw.openingTimes?.split("\n".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.forEach { line: String ->
                run {
                    var line: CharSequence? = line

                    // lines like "Mo: 9-18" get their leading label in bold
                    whenOpenMatcher.reset(line)
                    if (whenOpenMatcher.matches()) {
                        val tmp = SpannableString(line)
                        // The bold span runs from index 0 to the end of group 1, e.g. [0, 3) for
                        // "Mo: 9-18", so the colon is bold too.
                        tmp.setSpan(StyleSpan(Typeface.BOLD), 0, whenOpenMatcher.end(1), 0)
                        line = tmp
                    }
                    val entry: View = inflater.inflate(R.layout.logeco_nested_keyval, content, false)
                    val labelView = entry.findViewById<TextView>(R.id.key)
                    val valueView = entry.findViewById<TextView>(R.id.value)
                    val bottomLine = entry.findViewById<View>(R.id.separator_line)

                    valueView.text = line
                    labelView.visibility = View.GONE
                    bottomLine.visibility = View.GONE

                    content.addView(entry)
                }
            }
            headline.text = llOtherElementsView.context.getText(R.string.details_opening_times)
            llOtherElementsView.addView(section)
        }
        // One ImageView per URL, all in a single images section.
        if (!Nullsafe.isEmpty(raw.images)) {
            val section: View = inflater.inflate(R.layout.logeco_nested_toplist, llOtherElementsView, false)
            val headline = section.findViewById<TextView>(R.id.headline)
            val content = section.findViewById<LinearLayout>(R.id.content)
            raw.images!!.forEach { url: String ->
                val imageView = inflater.inflate(R.layout.logeco_image, content, false) as ImageView
                // An empty URL becomes null before trim; a blank but non-empty URL is trimmed to
                // "".
                val builder: GlideSupport.ExtendedCallbackRequestBuilder<Drawable>? =
                    ImageLoadingListener.Glide.with(imageView) { r: RequestBuilder<Drawable>? ->
                        r?.load(Strings.emptyToNull(url)?.trim())
                    }
                // If no builder is returned, nothing is loaded, but the ImageView is still added
                // below.
                builder?.into(imageView, object : ImageLoadingListener {
                    override fun outcome(success: Boolean, uri: Uri?, target: View, e: Exception?) {
                        // Only failures are logged, as a warning tagged with the load URI (or ""
                        // if none), the URL, and a Gson JSON dump of the whole entry.
                        if (!success) EarlyDetection.log(
                            e,
                            Conspicuity.LevelEnum.WARNING,
                            Conspicuity.ContextEnum.DETAILSEITE,
                            Conspicuity.CategoryEnum.CONNECTION,
                            EDDatasource.of(uri?.toString() ?: "", Conspicuity.InterfaceEnum.LOCAL_TOPS),
                            "error loading generic image {} in {}",
                            url,
                            Log.string { GsonBuilder().create().toJson(raw) })
                    }
                })
                content.addView(imageView)
            }
            headline.text = llOtherElementsView.context.getText(R.string.logeco_images)
            llOtherElementsView.addView(section)
        }
        // Each nestedContent child is rendered as top level.
        val iterator = Nullsafe.iterable(raw.nestedContent).iterator()
        while (iterator.hasNext()) {
            val child = iterator.next()
            // Read right after next(), so it is false only for the last child, which then gets no
            // separator.
            val hasNext = iterator.hasNext()
            fillNested(llOtherElementsView, child, null, true, hasNext, inflater)
        }
    }

    /**
     * Renders a nested entry: maps become key/value rows or sections, lists below a
     * headline become deeper sections. [more] shows the separator line after the entry.
     */
    fun fillNested(
        llOtherElementsView: LinearLayout,
        o: Any?,
        headlineNoKV: String?,
        toplevel: Boolean,
        more: Boolean,
        inflater: LayoutInflater
    ) {
        // A null node adds nothing.
        if (o == null) return
        // A map node is read through its "name" and "value" keys. A name that is not a String is
        // treated as absent.
        if (o is Map<*, *>) {
            val name = Nullsafe.asOrNull(o["name"], String::class.java)
            val value = o["value"]
            val list = Nullsafe.asOrNull(value, List::class.java)
            if (list != null) {
                // At top level a list value gets its own section headed by the name. Its items
                // render inside that section as non-top-level nodes, each with a separator unless
                // it is last.
                if (toplevel) {
                    val section: View = inflater.inflate(R.layout.logeco_nested_toplist, llOtherElementsView, false)
                    val headline = section.findViewById<TextView>(R.id.headline)
                    val content = section.findViewById<LinearLayout>(R.id.content)
                    headline.text = name
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        fillNested(content, iterator.next(), null, false, iterator.hasNext(), inflater)
                    }
                    llOtherElementsView.addView(section)
                } else {
                    // Below top level no new section is made. Each item is rendered into the
                    // current container and carries this map's name as headlineNoKV, which only
                    // list items use.
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        fillNested(
                            llOtherElementsView,
                            iterator.next(),
                            name,
                            false,
                            more || iterator.hasNext(),
                            inflater
                        )
                    }
                }
            } else {
                // A String is shown as is. Otherwise a Double is formatted with the German number
                // format, e.g. 1234.5 gives "1.234,5" and 3.14159 gives "3,142".
                var valueP = Nullsafe.asOrNull(value, String::class.java)
                val valueF = Nullsafe.asOrNull(value, Double::class.javaObjectType)
                if (valueP == null && valueF != null) valueP = NumberFormat.getNumberInstance(Locale.GERMAN).format(valueF)
                val entry: View = inflater.inflate(R.layout.logeco_nested_keyval, llOtherElementsView, false)
                val labelView = entry.findViewById<TextView>(R.id.key)
                val valueView = entry.findViewById<TextView>(R.id.value)
                val bottomLine = entry.findViewById<View>(R.id.separator_line)

                labelView.text = name
                valueView.text = valueP
                // The texts set just above are replaced by hiding whichever of name or value has
                // no text, so the row shows only the part that exists.
                if (Nullsafe.hasText(name)) labelView.text = name else labelView.visibility = View.GONE
                if (Nullsafe.hasText(valueP)) valueView.text = valueP else valueView.visibility = View.GONE
                bottomLine.visibility = if (more) View.VISIBLE else View.GONE
                llOtherElementsView.addView(entry)
            }
        } else if (o is List<*>) {
            val list = o as List<Any?>
            if (headlineNoKV != null) {
                val section: View = inflater.inflate(R.layout.logeco_nested_deeperlist, llOtherElementsView, false)
                val headline = section.findViewById<TextView>(R.id.headline)
                val content = section.findViewById<LinearLayout>(R.id.content)
                val bottomLine = section.findViewById<View>(R.id.separator_line)
                headline.text = headlineNoKV
                // The deeper section's own separator follows more, while its items get separators
                // between each other but not after the last.
                bottomLine.visibility = if (more) View.VISIBLE else View.GONE
                llOtherElementsView.addView(section)
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    fillNested(content, iterator.next(), null, false, iterator.hasNext(), inflater)
                }
            }
        }
    }


    /**
     * Both colours come from the owning hit list, with true for the foreground and false for the
     * background; ctx is not used.
     */
    override fun foreground(ctx: Context): Int =
        hitlist.pillcolor(true)

    override fun background(ctx: Context): Int =
        hitlist.pillcolor(false)

    override val left: String
        get() = hitlist.raw.primaryKey ?: ""

    /**
     * Requires primaryValue to be set; a null throws NullPointerException.
     */
    override val right: String
        get() = raw.primaryValue!!

    /**
     * Turns the entry's distance in metres into text. A null or 0 distance gives "".
     */
    fun distance(ctx: Context): String {
        val distance = raw.distance
        if (distance != null) {
            if (distance != 0) {
                if (distance < 1000) {
                    // Rounds to the nearest 10 m, e.g. 347 gives "350 m" and 4 gives 0, which is
                    // returned as "". Values from 995 to 999 round to "1000 m" because this branch
                    // is chosen before rounding.
                    val dist = (distance.toFloat() / 10.0f).roundToInt() * 10
                    return if (dist != 0) "$dist m" else ""
                } else if (distance < 10000) {
                    // Counts tenths of a km. For 1250 it gets 13, which is not a multiple of 10,
                    // so "1.3 km"; for 2000 it gets 20, so "2 km"; for 9960 it gets 100, so "10
                    // km".
                    val dist = (distance.toFloat() / 100.0f).roundToInt()
                    return if (dist % 10 == 0) "${dist / 10} km" else "${dist.toFloat() / 10.0f} km"
                }
                // From 10000 m on, whole kilometres are shown, e.g. 12400 gives "12 km".
                return "${(distance.toFloat() / 1000.0f).roundToInt()} km"
            }
        }
        return ""
    }
}
