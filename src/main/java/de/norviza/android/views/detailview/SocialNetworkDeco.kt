/*
 * Fills a social-network profile detail view from one item. The profile layout is inflated
 * straight into the container, and each optional section is revealed only when its field is
 * non-empty. The profile picture is fetched asynchronously and shown in its callback. The vita,
 * languages and additional-info lists are built as TextViews created in code and appended to their
 * layout sections. Website and profile rows open in an external browser through ACTION_VIEW
 * intents, and the edit-or-delete button always gets a listener that opens a page for the item's
 * WntID.
 */
package de.norviza.android.views.detailview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.data.hititems.SocialNetworkItem
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails

/**
 * DetailViewDeco: Builds the Detail-View corresponding to a specific SocialNetworkItem
 */
class SocialNetworkDeco {
    /**
     * hit must be non-null, as it is dereferenced with !!; clickBlocker and detailsResult are not
     * read here.
     */
    fun deco(hit: SocialNetworkItem?, area: ViewGroup, logInfoItem: Wipe.DetailTrackItem?, clickBlocker: ClickBlocker?,
             detailsResult: Map<String, SubscriberDetails>?) {

        // With a non-null root, View.inflate attaches the layout and returns the root, so snView
        // is the container itself and later lookups search the whole container.
        val snView = View.inflate(area.context, R.layout.layout_social_network, area)
        val context = area.context

        // Define Views from Layout Inflater
        val imageView = snView.findViewById<ImageView>(R.id.sn_picture)
        val imageFrame = snView.findViewById<FrameLayout>(R.id.sn_frame_picture)
        // The loaded picture is only applied when a bitmap was loaded.
        val logDetails = logInfoItem // tracking item for this detail view, may be null

        try {
            val downloader = ImageDownloader()
            // The bitmap arrives in a callback; when it is non-null, the picture is limited to the
            // item's profile picture width and height and its frame is made visible. Exceptions
            // thrown while starting the load are printed, and the rest of the view is still built.
            downloader.loadBitmap(hit!!.getProfilePic()) { bm: Bitmap? ->
                if (bm != null) {
                    imageView.maxHeight = hit.getProfilePicHeight()
                    imageView.maxWidth = hit.getProfilePicWidth()
                    imageView.setImageBitmap(bm)
                    imageFrame.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val name = snView.findViewById<TextView>(R.id.sn_name)
        name.text = hit!!.name()

        // Profession
        val profession = snView.findViewById<TextView>(R.id.sn_profession)
        // Fields are compared against the empty string, so a field holding only spaces is still
        // shown; the academic title below is the only field trimmed before its check.
        if (hit.getProfession() != "") {
            profession.visibility = View.VISIBLE
            profession.text = hit.getProfession()
        }

        // Location
        if (hit.getCity() != "") {
            val loca = snView.findViewById<TextView>(R.id.sn_location)
            val divi = snView.findViewById<View>(R.id.divider_personal_location) // set invisible by default
            divi.visibility = View.VISIBLE
            loca.text = hit.getCity()
            loca.visibility = View.VISIBLE
        }

        // Company Name:
        if (hit.getCompany() != "") {
            // The company area is shown whenever a company name exists; category and company
            // location inside it appear only when each has text.
            val companyLayout = snView.findViewById<LinearLayout>(R.id.area_company)
            companyLayout.visibility = View.VISIBLE

            // Fill text fields
            val comName = snView.findViewById<TextView>(R.id.sn_company_name)
            comName.text = hit.getCompany()

            //BizCat:
            if (hit.getBizCat() != "") {
                val busCat = snView.findViewById<TextView>(R.id.sn_company_cat)
                busCat.text = hit.getBizCat()
                busCat.visibility = View.VISIBLE
            }
            // Company Location
            if (hit.getCompanyLocation() != "") {
                val comLoc = snView.findViewById<TextView>(R.id.sn_company_location)
                comLoc.text = hit.getCompanyLocation()
                comLoc.visibility = View.VISIBLE
            }
        }

        // Link to Website
        if (hit.getWebsite() != "") {
            val websiteLayout = snView.findViewById<RelativeLayout>(R.id.area_website)
            websiteLayout.visibility = View.VISIBLE
            // Clicking parses the website text as a URI and starts a view intent from the
            // container's context.
            websiteLayout.setOnClickListener {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(hit.getWebsite()))
                context.startActivity(browserIntent)
            }
        }

        // Link to profile
        if (hit.getProfileLink() != "") {
            val profileLayout = snView.findViewById<RelativeLayout>(R.id.area_profile)
            val sourceText = snView.findViewById<TextView>(R.id.sn_profile_link_text)
            // The profile row is labelled with the item's source rather than with the link itself.
            sourceText.text = hit.getSource()
            profileLayout.visibility = View.VISIBLE
            profileLayout.setOnClickListener {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(hit.getProfileLink()))
                context.startActivity(browserIntent)
            }
        }

        // Academic Title
        if (hit.getDegree().trim { it <= ' ' } != "") {
            val degreeLayout = snView.findViewById<LinearLayout>(R.id.area_degree)
            val degree = snView.findViewById<TextView>(R.id.sn_degree)
            degree.text = hit.getDegree()
            degreeLayout.visibility = View.VISIBLE
        }

        // Vita
        val vitaLayout = snView.findViewById<LinearLayout>(R.id.area_vita)
        val vitaDivider = snView.findViewById<View>(R.id.divider_vita) // invisible by default
        val vita = hit.getVita()
        // vitaParams, vitaParamsBold and vitaParamsCompany are each a single LayoutParams instance
        // shared by every TextView that uses them; vitaParamsCompany carries a 40 px bottom margin
        // that separates entries.
        val vitaParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val vitaParamsBold = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val vitaParamsCompany = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        vitaParamsCompany.setMargins(0, 0, 0, 40)
        if (vita != null && vita.size > 0) {
            vitaLayout.visibility = View.VISIBLE
            vitaDivider.visibility = View.VISIBLE
            for (v in vita) {
                val vitaLine = TextView(context)
                val vitaDate = TextView(context)
                val vitaTitle = TextView(context)
                // An empty end date shows only the start; otherwise a start of "2010" and an end
                // of "2015" give "2010 bis 2015".
                if (v.vitaTo == "") vitaDate.text = v.vitaFrom
                else vitaDate.text = v.vitaFrom + " bis " + v.vitaTo
                vitaTitle.text = v.vitaTitle
                vitaLine.text = v.vitaCompany
                vitaDate.layoutParams = vitaParamsBold
                vitaTitle.layoutParams = vitaParamsBold
                vitaLine.layoutParams = vitaParamsCompany
                vitaDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                vitaTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                vitaLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                vitaDate.setTextColor(context.resources.getColor(R.color.oe_black_50percent))
                vitaTitle.setTextColor(context.resources.getColor(R.color.oe_black_80percent))
                vitaLine.setTextColor(context.resources.getColor(R.color.oe_black_80percent))
                // Each entry adds three lines in order: date, title, then company, which carries
                // the entry's bottom margin.
                vitaLayout.addView(vitaDate)
                vitaLayout.addView(vitaTitle)
                vitaLayout.addView(vitaLine)
            }
        }

        // Languages
        val languages = snView.findViewById<LinearLayout>(R.id.sn_languages)
        val langDivi = snView.findViewById<View>(R.id.divider_lang) // set invisible by default
        val languageArray = hit.getLanguages()
        // A null or empty list keeps the language section and its divider hidden; each language
        // becomes one white-backed line using the same bottom margin as vita entries.
        if (languageArray != null && languageArray.size > 0) {
            languages.visibility = View.VISIBLE
            langDivi.visibility = View.VISIBLE
            var language: TextView
            for (lang in languageArray) {
                language = TextView(context)
                language.text = lang
                language.layoutParams = vitaParamsCompany
                language.setTextColor(context.resources.getColor(R.color.oe_black_80percent))
                language.setBackgroundColor(context.resources.getColor(R.color.white))
                language.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                languages.addView(language)
            }
        }

        // Additional info
        val addInfoLayout = snView.findViewById<LinearLayout>(R.id.area_addinfo)
        val addInfo = hit.getAddInfo()
        if (addInfo != null && addInfo.isNotEmpty()) {
            // Key rows get 5 px top and bottom margins, set only when there is additional info to
            // show.
            vitaParams.setMargins(0, 5, 0, 5)
            addInfoLayout.visibility = View.VISIBLE
            // Each pair adds the key as a 15 sp grey label followed by its value as a 13 sp line
            // with the larger bottom margin, in the map's iteration order.
            for ((key, value) in addInfo) {
                val addInfoText = TextView(context)
                addInfoText.text = key
                addInfoText.layoutParams = vitaParams
                addInfoText.setTextColor(context.resources.getColor(R.color.oe_grey_font))
                addInfoText.setBackgroundColor(context.resources.getColor(R.color.white))
                addInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                addInfoLayout.addView(addInfoText)
                val addInfoValue = TextView(context)
                addInfoValue.text = value
                addInfoValue.layoutParams = vitaParamsCompany
                addInfoValue.setTextColor(context.resources.getColor(R.color.oe_black_80percent))
                addInfoValue.setBackgroundColor(context.resources.getColor(R.color.white))
                addInfoValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                addInfoLayout.addView(addInfoValue)
            }
        }

        //Edit or Delete button
        val editOrDelete = snView.findViewById<Button>(R.id.sn_editordelete_button)
        editOrDelete.setOnClickListener {
            // The URL is built by appending the item's WntID to a fixed query string and opened in
            // a browser on each click.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.directory.example/privatsphaere/?wntid=" + hit.getWntID()))
            context.startActivity(browserIntent)
        }
    }
}
