/*
 * Keeps the app's topic list in a shared LiveData and decides where it comes from: the value
 * already held, a JSON cache in key-value storage, a fixed fallback list, or a summary fetched for
 * the current location. loadOrReuse drives the flow. It uses topicsSource so that a finished or
 * running load is not repeated, posts cached or fallback data first, and then replaces it with the
 * fetched list. A user ordering is stored separately as a string delimited by '#' and '_', parsed
 * into ReadThemeOrderingSpec entries and merged into a list by combineRemoteAndOrdering.
 * applyTopicIcon shows each entry's remote icon and falls back to a bundled drawable.
 */
package de.norviza.android.tools

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.common.collect.ImmutableList
import com.google.common.collect.Iterables
import com.google.common.collect.Lists
import com.google.common.collect.Multimap
import com.google.common.collect.Multimaps
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import de.norviza.android.R
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.exception.TopicParseException
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.LocationService
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.GetSummary
import de.cyrilin.localtops.client.model.QuickSearch
import de.cyrilin.localtops.client.model.Summary
import de.cyrilin.localtops.tools.LtCall
import de.cyrilin.localtops.tools.LtStringFormats

import java.lang.reflect.Type
import java.util.TreeMap

object TopicsHelper {
    val TAG: String = TopicsHelper::class.java.simpleName
    /**
     * Lenient Gson shared by the cache read and write. The adapter lets it produce Guava
     * ImmutableList values, which Gson cannot build by itself.
     */
    val gson: Gson = GsonBuilder()
        .setLenient()
        .registerTypeAdapter(
            ImmutableList::class.java,
            JsonDeserializer<ImmutableList<*>> { json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext ->
                @Suppress("UNCHECKED_CAST")
                val typeToken = TypeToken.of(
                    typeOfT
                ) as TypeToken<ImmutableList<*>>
                // For a requested type such as ImmutableList<LTTheme>, this resolves
                // List<LTTheme>, so elements are still deserialized as LTTheme rather than as
                // generic maps.
                val listType = typeToken.getSupertype(List::class.java)
                val list: List<*> = context.deserialize(json, listType.type)
                // copyOf throws NullPointerException on a null element, such as a JSON null inside
                // the array. readCachedRemote catches that as a RuntimeException and returns null.
                ImmutableList.copyOf(list)
            }).create()
    /**
     * Current topic list seen by observers. Every path here publishes through postValue, so a
     * newly posted list shows up in value only after the main thread dispatches it.
     */
    var topicsLiveData: MutableLiveData<ImmutableList<LTTheme>> = MutableLiveData()
    /**
     * Records which path produced the list. loadOrReuse reads it to skip reloading, and only
     * methods of this object can change it.
     */
    var topicsSource = ETopicsSource.UNKNOWN
        private set

    @Throws(
        TopicParseException::class
    )
    /**
     * Parses the stored ordering string into specs. For example,
     * 'a_Taxi#------_------#b_Bank_topic_atm' gives (a, Taxi, '', '') and (b, Bank, topic, atm),
     * and the divider in between is dropped.
     */
    fun stringToOrderingSpec(
        listString: String
    ): ImmutableList<ReadThemeOrderingSpec> {
        val result = ArrayList<ReadThemeOrderingSpec>()
        // Trailing empty pieces are dropped, so a trailing '#' adds no entry and an empty string
        // yields an empty list.
        val hashSplit = listString
            .split("#".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        for (hashEntry in hashSplit) {
            // Trailing empty parts are dropped here too, so '1__' becomes just ['1'] and throws
            // below.
            val underscoreSplit = hashEntry
                .split("_".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()

            // fail if we do not have at least id, name
            if (underscoreSplit.size < 2) {
                throw TopicParseException(
                    String.format("The String <%s> could not be converted to a TopicListItem!", hashEntry)
                )
            }

            // skip divider entries
            if (underscoreSplit[1] == "------") {
                continue
            }

            // Only entries of four or more parts carry type and searchword. A three-part entry
            // such as 'fuel_Benzinpreise_localtops' takes the else branch with both left empty.
            if (underscoreSplit.size > 3) {
                result.add(
                    ReadThemeOrderingSpec(
                        id = underscoreSplit[0],
                        title = underscoreSplit[1],
                        type = underscoreSplit[2],
                        searchword = underscoreSplit[3]
                    )
                )
            } else {
                result.add(
                    ReadThemeOrderingSpec(
                        id = underscoreSplit[0],
                        title = underscoreSplit[1],
                        type = "",
                        searchword = ""
                    )
                )
            }
        }
        return ImmutableList.copyOf(result)
    }

    /**
     * Serializes the list, or the JSON null for a null list, and overwrites the single cache slot
     * that readCachedRemote reads.
     */
    fun writeCachedRemote(context: Context?, value: ImmutableList<LTTheme>?) {
        val json = gson.toJson(value)
        KeyValueStorage.saveKeyValue(context, "topiclist_server_lt_2", json)
    }

    /**
     * Returns the cached list, or null when nothing is stored or the JSON cannot be turned into a
     * list. A parse failure is logged with the raw stored text.
     */
    fun readCachedRemote(context: Context?): ImmutableList<LTTheme>? {
        val stored = KeyValueStorage.getString("topiclist_server_lt_2", context)
        if (Nullsafe.hasText(stored)) {
            return try {
                gson.fromJson<ImmutableList<LTTheme>>(
                    stored,
                    object : com.google.gson.reflect.TypeToken<ImmutableList<LTTheme>>() {}.type
                )
            } catch (e: RuntimeException) {
                Log.warn(TAG, "could not parse from {} json {}", e, "topiclist_server_lt_2", stored)
                null
            }
        }
        return null
    }

    /**
     * Orders server topics by the stored specs. Topics that match no spec come first in server
     * order, followed by matched topics in spec order. Example: server [A, B, C] with specs [C, A]
     * gives [B, C, A]. A null server list gives null, and a null ordering returns the server list
     * unchanged.
     */
    @JvmStatic
    fun combineRemoteAndOrdering(
        serverTopics: ImmutableList<LTTheme>?, ltThemeOrderingSpecList: ImmutableList<ReadThemeOrderingSpec>?
    ): ImmutableList<LTTheme>? {
        if (serverTopics == null) {
            return null
        } else if (ltThemeOrderingSpecList == null) {
            return serverTopics
        }
        val sortByOrderingSlot: Multimap<Int, LTTheme> = Multimaps.newListMultimap(
            TreeMap()
        ) {
            Lists.newArrayList()
        }
        val resultWithMissedItems = ImmutableList.builderWithExpectedSize<LTTheme>(
            serverTopics.size
        )
        // Topics that repeat by LTTheme equality are kept once, at their first position.
        val remotes: Iterable<LTTheme> = LinkedHashSet(Nullsafe.iterableWithoutNulls(serverTopics))
        for (remote: LTTheme in remotes) {
            // A spec matches when its id has text, is not 'generic' and equals the topic id.
            // Otherwise it matches on equal titles. The first matching spec index is the slot, and
            // -1 means no match.
            val indexInOrdering = Iterables.indexOf(
                Nullsafe.iterable(
                    ltThemeOrderingSpecList
                )
            ) { spec ->
                if (spec != null) {
                    val specId = spec.id
                    if (StringFormatTool.hasText(specId) && "generic" != specId && specId == remote.id) {
                        return@indexOf true
                    }
                    return@indexOf spec.title == remote.title
                }
                false
            }
            if (indexInOrdering < 0) {
                resultWithMissedItems.add(remote)
            } else {
                sortByOrderingSlot.put(indexInOrdering, remote)
            }
        }
        // The TreeMap keys make values() come out in ascending slot order. Topics sharing a slot
        // keep their insertion order in the per-slot ArrayList.
        sortByOrderingSlot.values().apply {
            resultWithMissedItems.addAll(this)
        }
        return resultWithMissedItems.build()
    }

    /**
     * Saves the current order in the form that getStoredTopicOrdering parses back.
     */
    fun storeTopicOrdering(serverTopics: ImmutableList<LTTheme>, context: Context?) {
        KeyValueStorage.saveKeyValue(context, "topiclist", topicListToOrderingString(serverTopics))
    }

    /**
     * An empty string counts as no text, so getStoredTopicOrdering then returns null and lists
     * stay in server order.
     */
    fun resetTopicOrdering(context: Context?) {
        KeyValueStorage.saveKeyValue(context, "topiclist", "")
    }

    /**
     * Returns the parsed ordering, or null when none is stored or it fails to parse.
     */
    fun getStoredTopicOrdering(context: Context?): ImmutableList<ReadThemeOrderingSpec>? {
        val s = KeyValueStorage.getString("topiclist", context)
        if (StringFormatTool.hasText(s)) {
            try {
                return stringToOrderingSpec(s)
            } catch (ignored: TopicParseException) {
                // an unparsable ordering is reset so that it does not keep failing
                resetTopicOrdering(context)
            }
        }
        return null
    }

    /**
     * Writes 'id_title_type' per topic, joined by '#'. For example, the first two fallback topics
     * give 'fuel_Benzinpreise_localtops#cinema_Kinoprogramm_localtops'.
     */
    fun topicListToOrderingString(topics: ImmutableList<LTTheme>): String {
        val sb = StringBuilder()
        var seperator = ""
        for (theme in topics) {
            sb.append(seperator)
            sb.append(theme.id)
            sb.append('_')
            sb.append(theme.title)
            sb.append('_')
            sb.append(theme.type)
            seperator = "#"
        }
        return sb.toString()
    }

    /**
     * Publishes a list given by the caller and marks it STORAGE. That state does not block a later
     * loadOrReuse.
     */
    fun setTopics(t: ImmutableList<LTTheme>) {
        topicsSource = ETopicsSource.STORAGE
        topicsLiveData.postValue(t)
    }

    /**
     * Only clears the source marker. The posted list stays, and the next loadOrReuse starts a
     * fresh fetch.
     */
    fun reset() {
        topicsSource = ETopicsSource.UNKNOWN
    }

    /**
     * Publishes something usable at once, then fetches the summary for the current location and
     * republishes. The callback decides between keeping what is shown, using the fallback list, or
     * taking the server list.
     */
    fun loadOrReuse(context: Context?) {
        // A completed fetch or one still in flight makes further calls no-ops until reset or
        // setTopics changes the state.
        if (topicsSource == ETopicsSource.REMOTE) return
        if (topicsSource == ETopicsSource.PENDING) return
        topicsSource = ETopicsSource.PENDING

        val storedOrdering = getStoredTopicOrdering(context)
        var existing: ImmutableList<LTTheme>? = topicsLiveData.value
        // Only when nothing has been posted yet does it read the cache or the fallback list and
        // apply the stored ordering. Otherwise the list already shown stays until the fetch
        // returns.
        if (existing == null) {
            existing = readCachedRemote(context)
            if (existing == null || existing.isEmpty()) {
                // load some defaults
                existing = createFallbackTopicsList()
                topicsSource = ETopicsSource.FALLBACK_DEFAULT
            }
            val ordered = combineRemoteAndOrdering(existing, storedOrdering) ?: ImmutableList.of<LTTheme>()
            topicsLiveData.postValue(ordered)
        }

        val locationToUse = LocationService.getCurrentlyUsedLocation()
        // Fixed copy of the list known before the request, for comparison in the callback after
        // existing may have changed.
        val existingSnapshot: ImmutableList<LTTheme>? = existing
        LocalTopsClient.getSummaryForLocation(
            locationToUse.lat, locationToUse.lon, null, true, null, null, null, null, false,
            LtCall.inAnyCaseNullable<GetSummary> { info ->
                val summary = if (info.isFailure) {
                    null
                } else {
                    val data = Nullsafe.applyIfNonnull(info.model) { i: GetSummary? -> i!!.data }
                    Nullsafe.applyIfNonnull(
                        data
                    ) { i: Summary? -> i!!.quicksearches }
                }
                // A failed call, a missing model or data, and an empty quicksearch list are all
                // handled as a failed load.
                if (summary == null || summary.isEmpty()) {
                    if (topicsLiveData.value != null) {
                        // fallback to existing
                        if (topicsSource == ETopicsSource.PENDING) {
                            topicsSource =
                                ETopicsSource.FALLBACK_AFTER_REMOTE_FAIL
                        }
                        // Posts the same list again so observers are notified that the load has
                        // ended, even though nothing changed.
                        topicsLiveData.postValue(topicsLiveData.value)
                        Log.warn(TAG, "failed to load summary[quicksearches], falling back to existing (should have already called listener once)", info)
                    } else {
                        // fallback to defaults
                        Log.warn(TAG, "failed to load summary[quicksearches], no existing existing", info)
                        // Nothing was ever posted, so the fallback list is shown, and the state is
                        // set even if it was not PENDING.
                        topicsSource = ETopicsSource.FALLBACK_AFTER_REMOTE_FAIL
                        topicsLiveData.postValue(createFallbackTopicsList())
                    }
                } else {
                    val configRead = ConfigurationsIntegration.readOrDefault(context)!!
                    val ldummies = Nullsafe.iterable(configRead.logecoDummies)
                    var serverTopicsDefault = summary
                    // Entries from the configuration are placed before the server entries.
                    if (!Iterables.isEmpty(ldummies)) {
                        // configured dummy entries come first
                        serverTopicsDefault = ImmutableList.copyOf(
                            Iterables.concat(
                                ldummies,
                                summary
                            )
                        )
                    }

                    val fromServer = { qs: QuickSearch -> LTTheme(qs) }
                    val serverTopicList = ImmutableList.copyOf(
                        Lists.transform(
                            serverTopicsDefault
                        ) { fromServer(it) }
                    )

                    // The cache is rewritten only when the fetched list differs from the one known
                    // at the start, which avoids a storage write when nothing changed.
                    if (existingSnapshot != null && existingSnapshot != serverTopicList) {
                        // sync to cache
                        writeCachedRemote(context, serverTopicList)
                    }

                    // Compared against the list showing now, not the snapshot, to decide whether
                    // the stored ordering still applies.
                    val first = loadedInAppliedOrderOrResetOrder(
                        topicsLiveData.value, serverTopicList, storedOrdering, context
                    )
                        ?: ImmutableList.of<LTTheme>()

                    // Set before posting, so any loadOrReuse from now on returns early.
                    topicsSource = ETopicsSource.REMOTE
                    topicsLiveData.postValue(first)
                }
            })
    }

    /**
     * Keeps the user ordering unless the icons changed noticeably, judged by the serverfile
     * timestamps of entries that have one. With no existing list, the stored ordering is simply
     * applied.
     */
    fun loadedInAppliedOrderOrResetOrder(
        existing: ImmutableList<LTTheme>?,
        loaded: ImmutableList<LTTheme>,
        storedOrdering: ImmutableList<ReadThemeOrderingSpec>?,
        context: Context?
    ): ImmutableList<LTTheme>? {
        if (existing != null) {
            val localTimestamps: MutableList<Any?> = ArrayList()
            val remoteTimestamps: MutableList<Any?> = ArrayList()
            for (theme in existing) {
                if (theme.serverfile == null) continue
                if (theme.serverfile.timestamp != null) {
                    localTimestamps.add(theme.serverfile.timestamp)
                }
            }
            for (theme in loaded) {
                if (theme.serverfile == null) continue
                if (theme.serverfile.timestamp != null) {
                    remoteTimestamps.add(theme.serverfile.timestamp)
                }
            }
            // Example: local [t1, t2, t3] and remote [t1, t2, t4] have equal counts, and only t4
            // is new, so the difference is 1 and the order is kept. Remote [t1, t5, t6] has two
            // new timestamps, so the ordering is reset. Any change in count also resets it.
            if (!remoteTimestamps.containsAll(localTimestamps) || remoteTimestamps.size != localTimestamps.size) {
                val countDifference: Boolean = remoteTimestamps.size != localTimestamps.size
                val sizeBeforeRetain = remoteTimestamps.size
                remoteTimestamps.retainAll(localTimestamps)
                val anyDifference = sizeBeforeRetain - remoteTimestamps.size
                /* tolerate small differences */
                if (countDifference || anyDifference >= 2) {
                    // reset order since icons changed (possibly, something changed)
                    resetTopicOrdering(context)
                    return loaded
                }
            }
        }

        // just apply order otherwise
        return combineRemoteAndOrdering(loaded, storedOrdering)
    }

    /**
     * Loads a remote 32dp icon when the topic has a server file name. On a failed load it retries
     * with a copy of the topic without that file, which falls through to the bundled drawable.
     */
    @JvmStatic
    fun applyTopicIcon(context: Context, imageView: ImageView, topic: LTTheme) {
        val serverFile = topic.serverfile
        if (serverFile != null) {
            val url = serverFile.name
            if (url != null) {
                // Inputs without a server file name, or calls that produce no URL, skip the remote
                // load and go to the bundled icon.
                val iconUrl = Utils.addHTTPSSuffixToURL(
                    LocalTopsClient.getStartPageImageUrl(url, DeviceInfo.dpToPx(32), DeviceInfo.dpToPx(32), 100, true, null)
                )
                if (iconUrl != null) {
                    // The safe calls mean a null builder loads nothing, yet the method still
                    // returns without setting a bundled icon.
                    GlideSupport.builder(imageView) { req: RequestBuilder<Drawable> -> req.load(iconUrl) }
                        ?.addListener(
                            object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    Log.info(TAG, "failed to load", GlideSupport.glideExceptionToCauseOrSelf(e), iconUrl)
                                    // retry without server file, which uses the bundled icon
                                    applyTopicIcon(
                                        context,
                                        imageView,
                                        LTTheme(
                                            topic.id,
                                            topic.title,
                                            topic.searchword,
                                            topic.type,
                                            null
                                        )
                                    )
                                    // Returning true keeps Glide from running its own failure
                                    // handling on the target, so the bundled icon stays.
                                    return true
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any,
                                    target: Target<Drawable>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    Log.debug(TAG, "loaded topic icon", iconUrl)
                                    // Padding is cleared only for remote icons, so bundled icons
                                    // keep whatever padding the view has.
                                    imageView.setPadding(0, 0, 0, 0)
                                    // Returning false lets Glide put the drawable into the target
                                    // itself.
                                    return false
                                }
                            })?.into(imageView)
                    return
                }
            }
        }
        // no server icon, load the bundled one
        var topicIcon: Drawable? = null
        val id = topic.id
        // These two ids have drawables whose names do not follow the cat_<id> pattern. Every other
        // id is looked up by name.
        if (id == "cinema") {
            topicIcon = ContextCompat.getDrawable(context, R.drawable.cat_kinoprogramm)
        } else if (id == "fuel") {
            topicIcon = ContextCompat.getDrawable(context, R.drawable.cat_benzinpreise)
        } else {
            try {
                // getIdentifier returns 0 for an unknown name, and getDrawable then throws
                // Resources.NotFoundException, which ends in cat_default.
                topicIcon = ContextCompat.getDrawable(
                    context, context.resources.getIdentifier(
                        "cat_$id",
                        "drawable", context.packageName
                    )
                )
            } catch (e: Exception) {
                Log.error("TopicsHelper", "TopicIcon not found: {}", id)
                topicIcon = ContextCompat.getDrawable(context, R.drawable.cat_default)
            }
        }
        imageView.setImageDrawable(topicIcon)
    }

    /**
     * Builds a new list of ten fixed topics on each call. Each has a server file name and
     * timestamp, so remote icons and the timestamp comparison work for the fallback as well.
     */
    fun createFallbackTopicsList(): ImmutableList<LTTheme> {
        val serverTopics = arrayListOf<LTTheme>()
        serverTopics.add(LTTheme(
            "fuel",
            "Benzinpreise",
            null,
            "localtops",
            LTTheme.ServerFile(
                "e15c3277fde0e047c9c9118601134c6b.png",
                LtStringFormats.convertStringToDate("2021-10-05 09:02:59")
            )
        ))
        serverTopics.add(LTTheme(
            "cinema",
            "Kinoprogramm",
            null,
            "localtops",
            LTTheme.ServerFile(
                "5804a74436b5c94350e60e7abb0433cf.png",
                LtStringFormats.convertStringToDate("2021-10-05 09:03:08")
            )
        ))
        serverTopics.add(LTTheme(
            "014",
            "Restaurants",
            null,
            "topic",
            LTTheme.ServerFile(
                "f8ab7b8ead88252cadaba665e1ce2459.png",
                LtStringFormats.convertStringToDate("2021-10-05 09:03:23")
            )
        ))
        serverTopics.add(LTTheme(
            "018",
            "Supermärkte",
            null,
            "topic",
            LTTheme.ServerFile(
                "5715b3a4269b0efd35edd4d890072416.png",
                LtStringFormats.convertStringToDate("2021-10-05 09:03:30")
            )
        ))
        serverTopics.add(LTTheme(
            "020",
            "Fast Food & Co.",
            null,
            "topic",
            LTTheme.ServerFile(
                "58c2cc095a31521a802ec2031587a4dc.png",
                LtStringFormats.convertStringToDate("2021-10-05 09:03:35")
            )
        ))
        serverTopics.add(LTTheme(
            "025",
            "Geldautomaten",
            null,
            "atm",
            LTTheme.ServerFile(
                "d49f322f08a765241e633dbe694a6556.png",
                LtStringFormats.convertStringToDate("2021-10-05 09:03:46")
            )
        ))
        serverTopics.add(LTTheme(
            "045",
            "Notapotheken",
            null,
            "pharm",
            LTTheme.ServerFile(
                "41cdd719094a878f96c41776a4ddf55f.png",
                LtStringFormats.convertStringToDate("2021-10-05 09:03:54")
            )
        ))
        serverTopics.add(LTTheme(
                "080",
                "Alles fürs Tier",
                null,
                "topic",
                LTTheme.ServerFile(
                "bacbda63e6601375b76ae468e0e93cad.png",
                LtStringFormats.convertStringToDate("2021-10-05 09:04:07")
            )
        ))
        serverTopics.add(LTTheme(
                "090",
                "Autopanne",
                null,
                "topic",
                LTTheme.ServerFile(
                "4791c676d645e88032d9e7b0bc8c06e4.png",
                LtStringFormats.convertStringToDate("2021-10-05 09:04:12")
            )
        ))
        serverTopics.add(LTTheme(
            "205",
            "Taxi",
            null,
            "topic",
            LTTheme.ServerFile(
                "566f866bc790ea3a9d9ed437aa8d377d.png",
                LtStringFormats.convertStringToDate("2021-10-05 09:04:21")
            )
        ))
        return ImmutableList.copyOf(serverTopics)
    }

    /**
     * One parsed ordering entry. type and searchword are empty strings when the entry had fewer
     * than four parts.
     */
    class ReadThemeOrderingSpec(
        val id: String,
        val title: String,
        val type: String,
        val searchword: String
    )

    /**
     * Where the shown list came from. loadOrReuse skips reloading only for REMOTE and PENDING.
     * UNKNOWN is the initial value and is restored by reset.
     */
    enum class ETopicsSource {
        REMOTE,
        FALLBACK_DEFAULT,
        FALLBACK_AFTER_REMOTE_FAIL,
        STORAGE,
        PENDING,
        UNKNOWN
    }
}
