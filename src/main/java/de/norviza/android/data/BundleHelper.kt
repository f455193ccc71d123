/*
 * Packs hit lists, selected hit items, reviews and upload data into Bundles and Intents, and reads
 * some of them back. A hit list is not stored in the bundle: putHitlistQuery registers it with
 * HitlistRepository and writes only its query, which getHitListStatic later uses as the lookup
 * key. An item is then found again by its id within that list. A list must therefore go through
 * these helpers before a reader can resolve it, and resolving it depends on the repository still
 * holding it. Dumper and dumpBundleContents render a bundle as text for logging.
 */
package de.norviza.android.data

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import de.norviza.android.application.HitlistRepository
import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.golocal.data.UploadJob
import de.norviza.android.libraries.userplatform.EEditMode
import de.cyrilin.app.androidlog.Log
import de.mellalor.goupclient.model.ImageResponse
import de.mellalor.goupclient.model.ReviewResponse
import de.mellalor.oetb_search.results.support.reviews.Reviews

/**
 * method helpers for Bundles and Intents
 */
object BundleHelper {
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> putHitItemQuery(bundle: Bundle, detail: I?): Bundle {
        // A null detail leaves the bundle untouched, so no list, id or index keys are written.
        if (detail == null) {
            return bundle
        }
        // Writes the list's query first, because the item id and index below can only be resolved
        // against that list.
        putHitlistQuery<L, I, C>(bundle, detail.hitlist)

        bundle.putString("hitlistQueryKey_itemId", detail.id())
        bundle.putInt("hitlistQueryKey_index", detail.absoluteIndex)
        return bundle
    }

    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> putHitItemQuery(bundle: Intent, detail: I): Intent {
        // Unlike the Bundle variant, this one stores no item index and no subset end.
        putHitlistQuery<L, I, C>(bundle, detail.hitlist)

        bundle.putExtra("hitlistQueryKey_itemId", detail.id())
        return bundle
    }

    fun putUploadJob(outState: Bundle, uploadjob: UploadJob?): Bundle {
        outState.putSerializable("uploadjob", uploadjob)
        return outState
    }

    @JvmStatic
    fun getUploadJob(bundle: Bundle?): UploadJob? {
        if (bundle != null) {
            // Dumper defers the dump until its toString is called.
            Log.debug(BundleHelper::class.java.simpleName, "reading UploadJob from {}", Dumper(bundle))
            return bundle.getSerializable("uploadjob") as UploadJob?
        }
        return null
    }

    /**
     * Always builds a new Bundle. A null item only omits the hit keys; the reviews, even when
     * null, and the index are still written.
     */
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> getRatingsListBundle(reviews: Reviews?, item: I?, reviewIndex: Int): Bundle {
        val args = Bundle()
        if (item != null) {
            putHitItemQuery<L, I, C>(args, item)
        }
        args.putSerializable("KEY_REVIEWS", reviews)
        args.putInt("reviewIndex", reviewIndex)
        return args
    }

    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> getRatingsListBundle(
        args: Bundle?,
        reviews: Reviews?,
        selected: I,
        reviewIndex: Int
    ): Bundle {
        // Reuses and mutates the caller's bundle when one is given.
        val localBundle = args ?: Bundle()
        putHitItemQuery<L, I, C>(localBundle, selected)
        localBundle.putSerializable("KEY_REVIEWS", reviews)
        localBundle.putInt("reviewIndex", reviewIndex)
        return localBundle
    }

    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> getDetailBundle(detail: I, args: Bundle?) : Bundle {
        val localBundle = args ?: Bundle()
        putHitItemQuery<L, I, C>(localBundle, detail)
        // Writes the same absoluteIndex that putHitItemQuery has already stored.
        localBundle.putInt("hitlistQueryKey_index", detail.absoluteIndex)
        return localBundle
    }

    @JvmStatic
    fun getExistingRatingBundle(ratings: ReviewResponse?, editMode: EEditMode?): Bundle {
        val localBundle = Bundle()
        // Each key is written only for a non-null argument, so a reader finds the key absent
        // rather than holding null.
        if (ratings != null) {
            localBundle.putSerializable("existing_review", ratings)
        }
        if (editMode != null) {
            localBundle.putSerializable("review_edit_mode", editMode)
        }
        return localBundle
    }

    @JvmStatic
    fun getExistingPhotoUploadBundle(upload: ImageResponse?, editMode: EEditMode?): Bundle {
        val localBundle = Bundle()
        if (upload != null) {
            localBundle.putSerializable("existing_upload", upload)
        }
        if (editMode != null) {
            localBundle.putSerializable("upload_edit_mode", editMode)
        }
        return localBundle
    }

    @JvmStatic
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> getDetailBundle(
        hitlist: L?,
        selected: Int,
        args: Bundle?
    ): Bundle {
        val localBundle = args ?: Bundle()
        if (hitlist != null) {
            // The item at selected may be null, and then putHitItemQuery writes nothing, so only
            // the index below is set. With a null hitlist, likewise, only the index is written.
            val item: I? = hitlist.getByIndex(selected)
            putHitItemQuery<L, I, C>(localBundle, item)
        }
        localBundle.putInt("hitlistQueryKey_index", selected)
        return localBundle
    }

    fun <L: HitListBase<L, I, C>, I: HitItemBase<L, I, C>, C> putHitlistQuery(bundle: Bundle, list: L?): Bundle {
        if (list != null) {
            HitlistRepository.instance.put(list)
            // Only the query and subsetEnd go into the bundle; the list object itself stays in the
            // repository.
            bundle.putParcelable("hitlistQueryKey", list.query)
            bundle.putInt("hitlistQueryKey_endidx", list.subsetEnd)
        }
        return bundle
    }

    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> putHitlistQuery(bundle: Intent, list: L?): Intent {
        if (list != null) {
            HitlistRepository.instance.put(list)
            bundle.putExtra("hitlistQueryKey", list.query)
        }
        return bundle
    }

    @JvmStatic
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> getHitListStatic(bundle: Bundle?): L? {
        if (bundle == null) {
            return null
        }
        val q = bundle.getParcelable<Query<*, L>?>("hitlistQueryKey")
        // Null when no query was stored or the repository holds nothing for it. The cast to L is
        // unchecked.
        return HitlistRepository.instance.get(q) as L?
    }

    @JvmStatic
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> getHitItemStatic(bundle: Bundle?): HitItemBase<*, *, *>? {
        if (bundle == null) {
            return null
        }
        val hitlist: HitListBase<*, *, *>? = getHitListStatic<L, I, C>(bundle)
        val detailId = bundle.getString("hitlistQueryKey_itemId")
        var item: HitItemBase<*, *, *>? = null

        // Null is returned unless the list resolves and an item id was stored.
        if (hitlist != null && detailId != null) {
            item = hitlist.getItemById(detailId)
        }
        return item
    }

    fun dumpBundleContents(bundle: Bundle): String {
        val gson: Gson = GsonBuilder()
            .create()
        val builder: StringBuilder = StringBuilder()
        var first = ""
        builder.append("bundle:{")
        for (key in bundle.keySet()) {
            var value: Any? = bundle[key]
            // Strings are kept as they are. Other values become Gson JSON, and String.valueOf is
            // used if Gson throws a RuntimeException.
            if (value is String) {
                value = value
            } else {
                try {
                    value = gson.toJson(value)
                } catch (e: RuntimeException) {
                    value = java.lang.String.valueOf(value)
                }
            }
            // The separator is prepended, so entries a="x" and b=1 give bundle:{, newline, a : x,
            // comma, newline, b : 1, newline, }, with no trailing comma.
            builder.append(first).append("\n ").append(key).append(" : ").append(value)
            first = ","
        }
        builder.append("\n}")
        return builder.toString()
    }

    /**
     * Wraps a bundle so that dumpBundleContents runs only when toString is called on it.
     */
    class Dumper(private val toDump: Bundle) {
        override fun toString(): String {
            return dumpBundleContents(toDump)
        }
    }
}
