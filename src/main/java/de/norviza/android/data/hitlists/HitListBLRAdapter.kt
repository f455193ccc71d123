/*
 * Feeds a list widget with subscriber hit items held only through a weak reference. Once that list
 * is gone, getCount reports 0 and getItem returns null. getView reuses or inflates a row and
 * data-binds the item into it. It then trims the featured rating quote to two lines once the text
 * is laid out. It also rebuilds the row's keyword chips and shows the Meinungsmeister badge when a
 * certificate carries that name.
 */
package de.norviza.android.data.hitlists

import android.content.Context
import android.graphics.Typeface
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import de.norviza.android.R
import de.norviza.android.app.databinding.ListitemHitlistBlrBinding
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.libraries.utilities.Leakproof
import de.norviza.android.libraries.utilities.LeakproofingBase
import java.lang.ref.WeakReference

class HitListBLRAdapter (list: MutableList<HitItem.WithSubscriber>?, ctx: Context) : BaseAdapter() {
	@JvmField
	var wrHitlist: WeakReference<MutableList<HitItem.WithSubscriber>?>
	@JvmField
	val inflater: LayoutInflater
	@JvmField
	val params: LinearLayout.LayoutParams
	@JvmField
	val padding_half: Int

	init {
		wrHitlist = WeakReference(list)
		inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		// One shared set of layout params is used for every keyword chip: wrap content with a left
		// margin of padding_default.
		params = LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		)
		params.leftMargin = ctx.getResources().getDimension(R.dimen.padding_default).toInt()
		padding_half = ctx.getResources().getDimension(R.dimen.padding_half).toInt()
	}

	override fun getCount(): Int {
		return if (wrHitlist.get() == null) 0 else wrHitlist.get()!!.size
	}

	override fun getItem(i: Int): HitItem.WithSubscriber? {
		return wrHitlist.get()?.get(i)
	}

	override fun getItemId(i: Int): Long {
		// The id is recUID's hash, or 0 when recUID is null. The list must still be reachable
		// here.
		return (wrHitlist.get()!![i].recUID?.hashCode() ?: 0).toLong()
	}

	override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
		var view: View? = convertView
		if (view == null)
			// A recycled convertView may still show an earlier item, so the state below is set
			// again for each bind.
			view = inflater.inflate(R.layout.listitem_hitlist_blr, null)
		val binding: ListitemHitlistBlrBinding? = DataBindingUtil.bind(view!!)
		val item : HitItem.WithSubscriber = wrHitlist.get()!![i]
        binding!!.setHi(item)
		val tvRatingFeatured : TextView = view.findViewById<TextView>(R.id.rating_featured_blr)
		tvRatingFeatured.setTypeface(null, Typeface.ITALIC)
		// Shortens the quoted rating text to two lines and closes it with an ellipsis and a quote
		Leakproof.vtoOnGlobalLayout.listen(tvRatingFeatured, fun (listen: LeakproofingBase.Detachable): ViewTreeObserver.OnGlobalLayoutListener? {
			return object : ViewTreeObserver.OnGlobalLayoutListener {
				override fun onGlobalLayout() {
					val layout: Layout? = tvRatingFeatured.getLayout()
					if (layout != null) {
						val lStart = layout.getLineStart(0)
						val lEnd = layout.getLineEnd(0)
						val lEllipsis = layout.getEllipsisStart(1)

						var iEnd = if (lEllipsis == 0) layout.getLineEnd(1) else lEnd+lEllipsis
						var s: String = tvRatingFeatured.getText().substring(lStart, iEnd)
						// Text that already ends in a quote is kept as cut. Otherwise the closing
						// ...\" is appended when nothing was ellipsized. When text was ellipsized,
						// it replaces the last four characters, so the 70-character cut stays 70
						// long.
						if (!s.endsWith("\"")) {
							s = if (lEllipsis == 0)
								s+"...\""
							else
								s.substring(0, s.length - 4) + "...\""
						}
						tvRatingFeatured.setText(s)
						listen.detach()
					}
				}
			}
		})

		val tvLocation : TextView = view.findViewById<TextView>(R.id.tv_location_blr)
		tvLocation.setTypeface(null, Typeface.BOLD)
		// Keyword chips from an earlier bind are removed before this item's chips are added.
		val hsvVisualKeywords : View = view.findViewById<View>(R.id.hsv_visual_keywords)
		val llVisualKeywords : LinearLayout = view.findViewById<LinearLayout>(R.id.ll_visual_kaywords)
		llVisualKeywords.removeAllViews()
		// The chip strip is hidden when the item has no keywords, so no empty strip shows.
		hsvVisualKeywords.setVisibility(if (item.visualKeywords.isNotEmpty()) View.VISIBLE else View.GONE)
		if (item.visualKeywords.isNotEmpty()) {
			for (keyword in item.visualKeywords) {
				val tv : TextView = inflater.inflate(R.layout.view_blr_visual_keyword, null) as TextView
				tv.setText(keyword)
				tv.setPadding(padding_half, 0, padding_half, 0)
				// Each keyword gets its own inflated chip with half padding on both sides and the
				// shared left margin.
				llVisualKeywords.addView(tv, params)
			}
		}
		val ivMeinungsmeister : ImageView = view.findViewById<ImageView>(R.id.rating_mm_image)
		// Only the first certificate named Meinungsmeister matters; each certificate must be
		// non-null for the !! to pass.
		for (cert in item.certificates()) {
			if (cert!!.get_name() == "Meinungsmeister") {
				ivMeinungsmeister.setVisibility(View.VISIBLE)
				break;
			}
		}
		return view
	}
}
