/*
 * Fills a detail screen's offer area with offers fetched for the item's record id. A header layout
 * is added to the area at once, and the asynchronous callback either hides the whole area or puts
 * the first offer into that header. When more than one offer comes back, a button and an empty
 * vertical container are appended, and the first click fills the container with compact offer
 * views. Every offer view opens the detail activity on the same hit list at that offer's position.
 * The optional listener is told whether a top offer was shown.
 */
package de.norviza.android.views.detailview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.views.LocalMessageCompactItemView
import de.norviza.android.views.OetbButton
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.model.GetOffersList
import de.cyrilin.localtops.client.model.Offer
import de.cyrilin.localtops.tools.LtCall

class ItemLocalMessagesDeco {
    fun deco(detail: HitItem<*, *, *>, area: ViewGroup, listener: SimpleListener<Boolean?>?) {
        // Cast the view to a ViewGroup and find the header view
        val head = View.inflate(area.context, R.layout.layout_detail_offer_title, null) as ViewGroup
        // Kept so the plain title can be hidden once a top offer view takes its place in the
        // header.
        val detail_topoffer_title = head.findViewById<View>(R.id.detail_offer_title)
        area.addView(head)

        // Call the LocalTops API
        LocalTopsClient.listOffersForPublisher(detail.recUID,
            null, null,
            LtCall.inAnyCaseNullable<GetOffersList> { outcome ->
                WipeHelper.handleLocalTopsErrorTracking(
                    outcome.exception,
                    outcome.httpStatus,
                    "offersDirectoryRecordGetAsync",
                    "{}-{}-{}",
                    detail.publisher,
                    detail.chash,
                    detail.recUID
                )
                val model = outcome.model
                // A null model, null data or an empty offer list all end the same way: the whole
                // area is hidden and the listener receives false.
                if (model == null || model.data == null || model.data.isEmpty()) {
                    area.visibility = View.GONE
                    listener?.onReturnData(false)
                } else {
                    // Wrapping the offers in one hit list lets every click handler below hand the
                    // same list object to the detail activity.
                    val list = LocalMessageHitList(
                        outcome.model!!.data as List<Offer>,
                        Query.QueryLt<Void, LocalMessageHitList>(
                            QueryClientInfo.empty
                        )
                    )

                    // Add top Offer
                    val item = list.getInSubset(0)
                    // A null first item is handled like an empty result in the else branch at the
                    // end.
                    if (item != null) {
                        val topView = LocalMessageCompactItemView(area.context, item, false)
                        head.addView(topView)
                        detail_topoffer_title.visibility = View.GONE
                        topView.findViewById<OetbButton>(R.id.btn_more_info)
                            .setOnClickListener {
                                // The cast assumes the area's context is itself an Activity, and
                                // index 0 opens the top offer.
                                val activity = area.context as Activity
                                ActivityHelper.startDetailActivityForResult(
                                    activity,
                                    list,
                                    0,
                                    null
                                )
                            }

                        // Add other offers button and offers container
                        if (list.subsetSize() > 1) {
                            // Built only when there is a second offer. With 3 offers subsetSize is
                            // 3, so the button appears; with exactly 1 offer it does not.
                            val other_offers_button = OetbButton(area.context)
                            other_offers_button.setText(
                                area.context.getString(R.string.details_other_offers_text)
                            )
                            other_offers_button.setImage(R.drawable.arrow_down_blue)
                            area.addView(other_offers_button)
                            val offers_container = LinearLayout(area.context)
                            offers_container.setOrientation(LinearLayout.VERTICAL)
                            area.addView(offers_container)
                            // Offer views are created only on the first click. Hiding the button
                            // afterwards keeps a second click from adding them again.
                            other_offers_button.setOnClickListener {
                                // Add every offer of the list to the offer container
                                for (otherItem in list) {
                                    val messageView = LocalMessageCompactItemView(
                                        area.context, otherItem, true
                                    )
                                    messageView.findViewById<View>(R.id.btn_more_info)
                                        .setOnClickListener {
                                            val activity: Activity? =
                                                ActivityBase.contextToActivityOrNull(
                                                    area.context
                                                )
                                            // When no Activity can be derived from the context,
                                            // the click does nothing.
                                            if (activity != null) {
                                                // The item's absoluteIndex, not the loop position,
                                                // selects which offer the detail activity opens.
                                                ActivityHelper.startDetailActivityForResult(
                                                    activity, list, otherItem.absoluteIndex, null
                                                )
                                            }
                                        }
                                    offers_container.addView(messageView)
                                }
                                // Hide other offers button
                                other_offers_button.visibility = View.GONE
                            }
                        }
                        head.visibility = View.VISIBLE
                        // True is reported only here, after the top offer view is in place.
                        listener?.onReturnData(true)
                    } else {
                        // Hide offer container if no top offer was fetched
                        area.visibility = View.GONE
                        listener?.onReturnData(false)
                    }
                }
            }
        )
    }
}
