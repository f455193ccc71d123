package de.norviza.android.views.hitlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.app.databinding.LogecoColorablepillBinding
import de.norviza.android.app.databinding.LogecoListitemBinding
import de.norviza.android.data.hititems.LogecoItem
import de.norviza.android.data.hitlists.LogecoHitList
import de.norviza.android.libraries.utilities.Nullsafe
import de.cyrilin.localtops.client.model.GenericEntry

class LogecoAdapter(hitList: LogecoHitList): AbstractHitListAdapter<LogecoHitList, LogecoItem, GenericEntry>(hitList) {
    val hasCopyright = Nullsafe.hasText(hitList.raw.copyright)

    override fun getItemCount(): Int = hitList!!.subsetSize() + if (hasCopyright && !suppressDividers) 1 else 0
    override fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val lastInSubset = position == hitList!!.subsetSize() - 1
        val item = hitList!!.getInSubset(position)
        if (holder !is LogecoItemViewHolder) return
        if (item == null) {
            // The row is kept but collapsed, so a null item leaves no gap.
            holder.binding.root.visibility = View.GONE
            return
        }
        holder.binding.root.visibility = View.VISIBLE
        holder.bind(item, lastInSubset || suppressDividers)
        // Binds the pill layout inside the primary view to the same item; if no binding is found,
        // this step is skipped.
        DataBindingUtil.bind<LogecoColorablepillBinding>(holder.binding.primary.findViewById(R.id.pill_root))?.setIt(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding: LogecoListitemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.logeco_listitem, null, false)
        return if (viewType == 1) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it.
            val view = layoutInflater.inflate(R.layout.logeco_copyrighttext, parent, false)
            view.findViewById<TextView>(R.id.copyright).text = hitList?.raw?.copyright
            BaseViewHolder(view)
        } else {
            LogecoItemViewHolder(binding)
        }
    }
}
