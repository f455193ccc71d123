/*
 * Lists the related searches of a collection that is held only weakly. Count is 0 once the
 * collection is gone. Each row shows a link's caption, and an item id is the hash of its href.
 */
package de.norviza.android.data.hitlists

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import de.norviza.android.R
import de.mellalor.oetb_search.results.support.xml_objects.RelatedLinksCollection
import java.lang.ref.WeakReference

class HitListBLRAdditionalSearchesAdapter (collection: RelatedLinksCollection?, ctx: Context) : BaseAdapter() {
	@JvmField
	var wrRelated : WeakReference<RelatedLinksCollection?>
	@JvmField
	val inflater : LayoutInflater

	init {
		wrRelated = WeakReference(collection)
		inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
	}

	override fun getCount(): Int {
		// get_relatedLinks() is used directly, so the collection must return a list here.
		return if (wrRelated.get() == null) 0 else wrRelated.get()!!.get_relatedLinks().size
	}

	override fun getItem(i: Int): Any? {
		return wrRelated.get()?.get_relatedLinks()?.get(i)
	}

	override fun getItemId(i: Int): Long {
		// The id is the href's hash, so links sharing an href share an id.
		return wrRelated.get()!!.get_relatedLinks().get(i).get_href().hashCode().toLong()
	}

	override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
		var view: View? = convertView
		if (view == null)
			view = inflater.inflate(R.layout.listitem_related_search_blr, null)
		val tv: TextView = view!!.findViewById<TextView>(R.id.tv_related_search_title)
		// A missing collection, list, link or caption shows an empty title instead of failing.
		tv.setText(wrRelated.get()?.get_relatedLinks()?.get(i)?.get_caption() ?: "")
		return view
	}
}
