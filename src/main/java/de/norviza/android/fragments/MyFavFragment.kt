/*
 * Shows the user's personal area as four tabs in one ViewFlipper: follow-up messages, favourites,
 * visit history and the user-platform profile. onCreateView builds the tabs in the order of the
 * TAB_* constants, so a tab's index is both its flipper child and its header's position in
 * TAB_HEADERS. Every tab loads through refresh(), which onResume and pull-to-refresh call. The
 * messages and history tabs share AbsTabAdapter, which groups entries by day. The fragment-wide
 * edit flag, toggled from the options menu, is pushed into the favourites and profile adapters and
 * decides whether "delete all" is offered.
 */
package de.norviza.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.app.databinding.FragmentUserPlatformDbBinding
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.databinding.UserDashboardUIData
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.RecordRegistrationItem
import de.norviza.android.data.hitlists.FollowUpMessageHitList
import de.norviza.android.data.hitlists.RecordRegistrationHitList
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.interfaces.IUserDashboardMediator
import de.norviza.android.libraries.userplatform.GoUPClient
import de.norviza.android.libraries.userplatform.MOeTBClient
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.map.GeocodeViaMaplib
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.tools.JsonStorage
import de.norviza.android.views.MemoryScrollView
import de.norviza.android.views.adapter.LinearLayoutForRecyclerAdapter
import de.norviza.android.views.adapter.RowWidthLayoutManager
import de.norviza.android.views.hitlist.HitListAdapterFactory
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.GetLastActions
import de.cyrilin.localtops.client.model.GetMessagesList
import de.cyrilin.localtops.client.model.LastAction
import de.cyrilin.localtops.client.model.Message
import de.cyrilin.localtops.client.model.Record
import de.cyrilin.localtops.tools.LtCall
import de.cyrilin.localtops.tools.LtStringFormats
import de.mellalor.goupclient.model.ImageResponse
import de.mellalor.goupclient.model.ReviewResponse
import de.mellalor.moetbclient.model.UserInfo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * "My area": favourites, follow-up messages, history and the user profile, one tab each. The tab
 * index comes from the arguments (SHOWING_TAB_IDX): 0 messages, 1 favourites, 2 history, 3 profile.
 */
class MyFavFragment : BaseFragment() {

    /**
     * Edit mode for the whole screen. The setter rebuilds the favourites and profile sections at
     * once, because their adapters only read the flag while they are being built.
     */
    var edit = false
        set(value) {
            field = value
            myfavTab?.updateDataRepresentation()
            usrPrfTab?.tryUpdateContentDataRepresentation()
        }
    var myfavTab: TabFav? = null
        private set
    var msgTab: TabMsg? = null
        private set
    var logTab: TabLog? = null
        private set
    var usrPrfTab: TabUsr? = null
        private set

    /**
     * Fetched again from UserplatformHelper on every read, so it needs the fragment to be attached
     * to a context.
     */
    val mOeTBClient: MOeTBClient
        get() = UserplatformHelper.haveMOeTBClient(requireContext())

    private lateinit var flipper: ViewFlipper
    private val tabs = ArrayList<AbsTab>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Runs again whenever the view is recreated. The tab list is therefore cleared and filled
     * anew, and each tab is rebuilt around the new flipper.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_myfav, container, false)
        flipper = view.findViewById(R.id.vf_myfav)
        tabs.clear()
        // The add order must match TAB_MSG, TAB_FAV, TAB_LOG and TAB_USR. A tab's index is used as
        // its flipper child, its TAB_HEADERS entry and the value of currentTab.
        tabs.add(TabMsg(this, view.findViewById(R.id.mymsg_counter)).also { msgTab = it })
        tabs.add(TabFav(view.findViewById(R.id.myfav_counter)).also { myfavTab = it })
        tabs.add(TabLog(this, view.findViewById(R.id.mylog_counter)).also { logTab = it })
        tabs.add(TabUsr(view.findViewById(R.id.myusr_counter)).also { usrPrfTab = it })
        for ((i, tab) in tabs.withIndex()) {
            flipper.addView(tab.view)
            view.findViewById<View>(TAB_HEADERS[i]).setOnClickListener { setCurrentTab(i) }
        }
        // mainView must be set before setCurrentTab, which looks up the header views through it to
        // mark the selected one.
        mainView = view
        val args = arguments
        // Without arguments, or without the key, the favourites tab opens.
        setCurrentTab(args?.getInt(SHOWING_TAB_IDX, TAB_FAV) ?: TAB_FAV)
        if (args?.getBoolean(SHOW_REGISTER_SCREEN) == true) {
            // once: the view is made again when the register screen closes
            args.remove(SHOW_REGISTER_SCREEN)
            (activityBase as? IUserDashboardMediator)?.shouldRegister()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // also on the way back from an entry, review or photo opened from a tab, which may have changed it
        refreshAllTabs()
    }

    /**
     * An index outside the four tabs is ignored. Switching tabs always leaves edit mode, which
     * also rebuilds the favourites and profile sections, and then rebuilds the menu, because
     * "delete all" depends on the current tab.
     */
    fun setCurrentTab(index: Int) {
        if (index !in tabs.indices) return
        flipper.displayedChild = index
        for ((i, id) in TAB_HEADERS.withIndex()) mainView?.findViewById<View>(id)?.isSelected = i == index
        edit = false
        ActivityHelper.invalidateOptionsMenu(activity)
    }

    /**
     * Reads the lateinit flipper, so it is only valid after onCreateView.
     */
    val currentTab: Int
        get() = flipper.displayedChild

    /**
     * Refreshes all four tabs, visible or not, so their counters and lists stay current.
     */
    fun refreshAllTabs() {
        // the login's merge may answer after the screen is gone; there is nothing to refresh then
        if (!isAdded) return
        for (tab in tabs) tab.refresh()
    }

    /**
     * Back first leaves edit mode, then leaves a profile sub-screen. Returning false lets the host
     * handle back.
     */
    override fun onBackPressed(): Boolean {
        if (edit) {
            edit = false
            ActivityHelper.invalidateOptionsMenu(activity)
            return true
        }
        return usrPrfTab?.onBackPressed() ?: false
    }

    /**
     * The edit item's title shows the action a tap will take: "done" while editing, "edit"
     * otherwise.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(0, MENU_EDIT, 0, if (edit) R.string.myfav_done else R.string.myfav_edit)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // "Delete all" is only offered in edit mode, and only on the messages or history tab,
        // since only their adapters have deleteAll.
        if (edit && (currentTab == TAB_MSG || currentTab == TAB_LOG)) menu.add(0, MENU_DELETE_ALL, 1, R.string.myfav_delete_all)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_EDIT -> edit = !edit
            MENU_DELETE_ALL -> {
                // Uses the adapter of whichever list tab is showing. If that tab does not exist,
                // the item still counts as handled, but nothing is asked.
                val adapter = (if (currentTab == TAB_MSG) msgTab?.adapter else logTab?.adapter) ?: return true
                SimpleDialogs.showQuestionDialog(activity, R.string.myfav_delete_all_question, DeleteAllListener(adapter, this))
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Only MENU_EDIT reaches this point. The menu is rebuilt so the edit title and the "delete
        // all" item follow the new flag.
        ActivityHelper.invalidateOptionsMenu(activity)
        return true
    }

    /**
     * One tab: its content view and the counter shown in its header.
     */
    abstract class AbsTab(val txCounter: TextView) {
        /**
         * Lock for isLoading, so two refreshes cannot both see the flag as clear.
         */
        val sync = Any()
        /**
         * When set, TabFav.refresh returns without starting another search.
         */
        var isLoading = false
        abstract val view: View
        abstract fun refresh()
    }

    /**
     * Favourite directory entries, fuel stations and cinemas, one section per list.
     */
    inner class TabFav(txCounter: TextView) : AbsTab(txCounter) {
        /**
         * The flipper is passed only to get layout params. onCreateView attaches the view.
         */
        override val view: View = layoutInflater.inflate(R.layout.myfav_tab_fav, flipper, false)
        val scrollView: MemoryScrollView = view.findViewById(R.id.myfav_scrollview)
        private val sections: LinearLayout = view.findViewById(R.id.ll_myfav_sections)
        private val empty: View = view.findViewById(R.id.tv_myfav_empty)
        private var lists: Collection<HitListBase<*, *, *>> = emptyList()

        init {
            view.findViewById<SwipeRefreshLayout>(R.id.srl_myfav).setOnRefreshListener {
                // The spinner is turned off at once; the reload itself gives no progress through
                // this control.
                view.findViewById<SwipeRefreshLayout>(R.id.srl_myfav).isRefreshing = false
                refresh()
            }
        }

        /**
         * Check and set happen in one synchronized block. While a search is running, further calls
         * do nothing.
         */
        override fun refresh() {
            synchronized(sync) {
                if (isLoading) return
                isLoading = true
            }
            LocalTopsClient.startMyFavSearch(activityBase, QueryClientInfo.empty, false, TabFavLoadListener(this@MyFavFragment, this))
        }

        /**
         * Keeps the lists from the result map, in the map's value order, and redraws them. The
         * data source is not used here.
         */
        fun notifyResult(data: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>, source: EDDatasource) {
            lists = data.values
            updateDataRepresentation()
        }

        /**
         * Rebuilt from scratch on every call, so a change to edit or to the lists always needs a
         * full call. A list with nothing to show gets no section. The empty hint is shown when no
         * section was added. That also happens when the factory has no adapter for any list.
         */
        fun updateDataRepresentation() {
            sections.removeAllViews()
            for (hitlist in lists) {
                if (hitlist.subsetSize() == 0) continue
                addSection<RecordRegistrationHitList, RecordRegistrationItem, Record>(hitlist)
            }
            empty.visibility = if (sections.childCount == 0) View.VISIBLE else View.GONE
            // Rebuilding the sections would otherwise reset the scroll position; this asks the
            // scroll view to return to its last one.
            scrollView.scrollToLastPosition()
        }

        /**
         * Shows one list of any kind with the factory's adapter (the type arguments only satisfy the
         * compiler).
         */
        @Suppress("UNCHECKED_CAST")
        private fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> addSection(hitlist: HitListBase<*, *, *>) {
            val list = hitlist as L
            // A list kind for which the factory has no adapter is left off the screen without an
            // error.
            val adapter = HitListAdapterFactory.getAdapter(list, Conspicuity.ContextEnum.FAVORITEN) ?: return
            // The adapter takes the current edit flag once, at build time; the edit setter is what
            // keeps it in step.
            adapter.editMode = edit
            adapter.itemClickListener = TabFavItemClickListener(this@MyFavFragment, this, list)
            val layout = LinearLayoutForRecyclerAdapter<RecyclerView.ViewHolder>(requireContext())
            layout.setRecyclerAdapter(adapter)
            sections.addView(layout)
        }

        /**
         * Removes the favourite at pos from LocalTops and, when that worked, from the list shown.
         */
        fun deleteItemFromListSingle(hitlist: HitListBase<*, *, *>, pos: Int, done: (Boolean) -> Unit) {
            // Runs whatever the outcome. The item leaves the local list only when the server call
            // succeeded. done is told the outcome in every case.
            val callback = LtCall.inAnyCaseNullable<Void?> { info ->
                val success = info.isSuccessful()
                if (success) hitlist.list.removeAt(pos)
                done(success)
            }
            // The item is picked with getInSubset(pos), and on success hitlist.list.removeAt(pos)
            // drops that same index from the full list. Fuel stations and cinemas must have an
            // ltId, or the !! throws. Any other item type reports failure without calling the
            // server.
            when (val item = hitlist.getInSubset(pos)) {
                is RecordRegistrationItem -> LocalTopsClient.removeRecordRegistration(context, item.id(), callback)
                is FuelStationItem -> LocalTopsClient.removeFuelStationRegistration(context, item.ltId()!!, callback)
                is CinemaItem -> LocalTopsClient.removeCinemaRegistration(context, item.ltId()!!, callback)
                else -> done(false)
            }
        }
    }

    /**
     * Entries grouped by the day they were made, newest first.
     */
    class DayGroup<T>(val day: Calendar) {
        val entries = ArrayList<T>()

        abstract class DayGrouper<T> {
            abstract fun getTimestamp(entry: T): Long

            // Sorts newest first and only compares each entry with the last group. Entries from
            // the same day are then adjacent, so one group per day is enough. Example: entries at
            // 10:00 today, 08:00 today and 22:00 yesterday give two groups, holding two entries
            // and one entry.
            fun group(list: List<T>): List<DayGroup<T>> {
                val groups = ArrayList<DayGroup<T>>()
                for (entry in list.sortedByDescending { getTimestamp(it) }) {
                    val day = Calendar.getInstance()
                    day.timeInMillis = getTimestamp(entry)
                    val last = groups.lastOrNull()
                    if (last != null && last.day.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                        && last.day.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                        last.entries.add(entry)
                    } else {
                        groups.add(DayGroup<T>(day).also { it.entries.add(entry) })
                    }
                }
                return groups
            }
        }
    }

    /**
     * Called once, with the combined outcome of a deleteAll.
     */
    interface DeleteAll {
        fun onResult(success: Boolean)
    }

    /**
     * Rows of a messages or history tab: the fixed head views, then per day a header and its entries.
     */
    abstract class AbsTabAdapter<T>(
        private val grouper: DayGroup.DayGrouper<T>,
        protected val activity: FragmentActivity
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A flat row list: a Calendar is a day header and anything else is an entry. Because of
         * this, entries of type T must never be Calendars.
         */
        private val rows = ArrayList<Any>()
        var entries: List<T> = emptyList()
            set(value) {
                field = value
                rows.clear()
                for (group in grouper.group(value)) {
                    rows.add(group.day)
                    rows.addAll(group.entries as List<Any>)
                }
                notifyDataSetChanged()
            }

        var onEntryClick: ((RecyclerView.ViewHolder, T) -> Unit)? = null

        abstract fun getFixedHeadViews(): List<View?>
        abstract fun deleteAll(result: DeleteAll)
        abstract fun onCreateEntryHolder(parent: ViewGroup): RecyclerView.ViewHolder
        abstract fun bindEntry(holder: RecyclerView.ViewHolder, entry: T)

        /**
         * The fixed heads come before the rows. Example: one head plus the five rows above make
         * six items.
         */
        override fun getItemCount() = getFixedHeadViews().size + rows.size

        override fun getItemViewType(position: Int): Int {
            val heads = getFixedHeadViews().size
            return when {
                // Each fixed head gets its own type, VIEWTYPE_HEAD plus its index. The holder made
                // for that type then wraps exactly that view instance. Because of the offset of
                // 100, up to 100 heads never collide with the day and entry types.
                position < heads -> VIEWTYPE_HEAD + position
                rows[position - heads] is Calendar -> VIEWTYPE_DAY
                else -> VIEWTYPE_ENTRY
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
            // Head views are prebuilt and must not be null at the index asked for, or the !!
            // throws.
            viewType >= VIEWTYPE_HEAD -> object : RecyclerView.ViewHolder(getFixedHeadViews()[viewType - VIEWTYPE_HEAD]!!) {}
            viewType == VIEWTYPE_DAY -> object : RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.myfav_day_header, parent, false)) {}
            else -> onCreateEntryHolder(parent)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val heads = getFixedHeadViews().size
            // Head views arrive filled by their owner, so there is nothing to bind.
            if (position < heads) return
            val row = rows[position - heads]
            if (row is Calendar) {
                (holder.itemView as TextView).text = dayText(row)
            } else {
                bindEntry(holder, row as T)
                // The listener is set anew on every bind, so a recycled holder always reports the
                // entry it currently shows.
                holder.itemView.setOnClickListener { onEntryClick?.invoke(holder, row) }
            }
        }

        /**
         * Today and yesterday get a word. Any other day gets a German weekday and date. Yesterday
         * is found with add on DAY_OF_YEAR, which carries across the year's end.
         */
        private fun dayText(day: Calendar): String {
            val today = Calendar.getInstance()
            val yesterday = Calendar.getInstance().also { it.add(Calendar.DAY_OF_YEAR, -1) }
            fun same(c: Calendar) = c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
            return when {
                same(today) -> activity.getString(R.string.myfav_today)
                same(yesterday) -> activity.getString(R.string.myfav_yesterday)
                else -> SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.GERMANY).format(day.time)
            }
        }
    }

    /**
     * Follow-up messages about favourites; a tap opens the message, which marks it read.
     */
    class TabMsg(private val fragment: MyFavFragment, txCounter: TextView) : AbsTab(txCounter) {
        /**
         * Not an inner class: it reaches the fragment through the fragment field, and the fragment
         * must be attached when it is built.
         */
        override val view: View = fragment.layoutInflater.inflate(R.layout.myfav_tab_list, fragment.flipper, false)
        private val emptyHint: TextView = fragment.layoutInflater.inflate(R.layout.myfav_empty_hint, fragment.flipper, false) as TextView
        val staticHeaders: List<View> = listOf(emptyHint)
        val adapter: MsgAdapter = TabMsgPresentationAdapter(this, MsgDayGrouper(), fragment.requireActivity())

        init {
            emptyHint.setText(R.string.myfav_no_messages)
            fragment.setUpList(view, adapter, this)
            // Opens the tapped message with the whole list for paging. indexOf matches by equals,
            // so of two equal messages the first is chosen.
            adapter.onEntryClick = { _, entry ->
                val messages = adapter.entries
                ActivityHelper.startDetailActivityForResult(fragment.requireActivity(), FollowUpMessageHitList(messages, null), messages.indexOf(entry), null)
            }
        }

        override fun refresh() {
            // The callback runs whatever the outcome. When the response has no data, loading is
            // handed to TabMsgLoadAction. Otherwise the unread count and the list are updated.
            LocalTopsClient.listFollowUpMessages(LtCall.inAnyCaseNullable<GetMessagesList> { info ->
                val messages = info.model?.data
                if (messages == null) {
                    TabMsgLoadAction(this).invoke()
                } else {
                    // A message whose isAcknowledged is false or null counts as unread.
                    updateNewMessagesNumber(messages.count { it.isAcknowledged != true })
                    notifyResult(messages, EDDatasource.of("", Conspicuity.InterfaceEnum.LOCAL_TOPS))
                }
            })
        }

        /**
         * A null list is shown as empty. The source is not used.
         */
        fun notifyResult(messages: List<Message>?, source: EDDatasource?) {
            val list = messages ?: emptyList()
            emptyHint.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            adapter.entries = list
        }

        /**
         * The header counter is hidden at zero and shows the number otherwise.
         */
        fun updateNewMessagesNumber(count: Int) {
            txCounter.text = count.toString()
            txCounter.visibility = if (count > 0) View.VISIBLE else View.GONE
        }

        abstract class MsgAdapter(grouper: DayGroup.DayGrouper<Message>, activity: FragmentActivity) :
            AbsTabAdapter<Message>(grouper, activity) {

            override fun onCreateEntryHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.myfav_entry_item, parent, false)) {}

            override fun bindEntry(holder: RecyclerView.ViewHolder, entry: Message) {
                val v = holder.itemView
                v.findViewById<TextView>(R.id.tv_myfav_entry_title).text = entry.headline
                v.findViewById<TextView>(R.id.tv_myfav_entry_text).text = entry.text
                v.findViewById<TextView>(R.id.tv_myfav_entry_time).text = timeText(entry.created)
                v.findViewById<View>(R.id.iv_myfav_entry_unread).visibility =
                    if (entry.isAcknowledged == true) View.INVISIBLE else View.VISIBLE
            }

            /**
             * Messages without an id are skipped. One delete call is sent per id, and a countdown
             * reports once, after the last answer. With no ids, success is reported at once and no
             * call is made.
             */
            override fun deleteAll(result: DeleteAll) {
                val ids = entries.mapNotNull { it.id }
                if (ids.isEmpty()) result.onResult(true)
                var left = ids.size
                var success = true
                for (id in ids) LocalTopsClient.deleteFollowUpMessage(id, LtCall.inAnyCaseNullable<Void?> { info ->
                    success = success && info.isSuccessful()
                    if (--left == 0) {
                        if (success) entries = emptyList()
                        result.onResult(success)
                    }
                })
            }
        }
    }

    /**
     * History of the entries visited: the LocalTops history and the entries kept on the device.
     */
    class TabLog(private val fragment: MyFavFragment, txCounter: TextView) : AbsTab(txCounter) {
        /**
         * Built like TabMsg, but its header counter is always hidden.
         */
        override val view: View = fragment.layoutInflater.inflate(R.layout.myfav_tab_list, fragment.flipper, false)
        private val emptyHint: TextView = fragment.layoutInflater.inflate(R.layout.myfav_empty_hint, fragment.flipper, false) as TextView
        val staticHeaders: List<View?> = listOf(emptyHint)
        val adapter: LogAdapter = TabLogPresentationAdapter(this, LogDayGrouper(), fragment.requireActivity())

        init {
            emptyHint.setText(R.string.myfav_no_history)
            txCounter.visibility = View.GONE
            fragment.setUpList(view, adapter, this)
            adapter.onEntryClick = { holder, _ -> open(holder as LogAdapter.LogViewHolder) }
        }

        override fun refresh() {
            // The callback runs whatever the outcome: device-stored visits are shown even when the
            // server call fails. The order in which the two sources are merged does not matter,
            // since the grouper sorts by time.
            LocalTopsClient.listFollowUpActions(LtCall.inAnyCaseNullable<GetLastActions> { info ->
                val local = fragment.context?.let { JsonStorage.getLastVisitedHitItemsListFromStorage(it) }?.list ?: emptyList()
                val all = ArrayList<LastAction>(local)
                info.model?.data?.let { all.addAll(it) }
                emptyHint.visibility = if (all.isEmpty()) View.VISIBLE else View.GONE
                adapter.entries = all
            })
        }

        /**
         * Uses the entry kept in the holder at bind time. Nothing happens without a subscriber or
         * without an oeActivity.
         */
        private fun open(holder: LogAdapter.LogViewHolder) {
            val sub = holder.data?.subscriber ?: return
            val dasActivity = fragment.oeActivity ?: return
            val record = sub.record
            when (sub.publisher) {
                "fuelstation" -> record?.toIntOrNull()?.let {
                    SearchCollectionLocalTops.startFuelForTid(it, QueryClientInfo.builder(), dasActivity)
                }
                "cinema" -> record?.toIntOrNull()?.let {
                    SearchCollectionLocalTops.startCinemaForTid(it, QueryClientInfo.builder(), dasActivity)
                }
                "atm" -> GeocodeViaMaplib.getInstance()?.startGeoCodingWgs84(
                    dasActivity, listOfNotNull(sub.street, sub.zip, sub.city).joinToString(" "),
                    LogViewHolderLocationListener(dasActivity, holder, fragment)
                )
                else -> SearchCollection.startDetailSearchById(record, dasActivity, LogViewHolderResultListener(dasActivity, dasActivity))
            }
        }

        abstract class LogAdapter(grouper: DayGroup.DayGrouper<LastAction>, activity: FragmentActivity) :
            AbsTabAdapter<LastAction>(grouper, activity) {

            /**
             * Keeps the bound entry, so a tap can find the LastAction behind the row.
             */
            class LogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
                var data: LastAction? = null
            }

            override fun onCreateEntryHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                LogViewHolder(LayoutInflater.from(activity).inflate(R.layout.myfav_entry_item, parent, false))

            override fun bindEntry(holder: RecyclerView.ViewHolder, entry: LastAction) {
                (holder as LogViewHolder).data = entry
                val v = holder.itemView
                val sub = entry.subscriber
                v.findViewById<TextView>(R.id.tv_myfav_entry_title).text = sub?.name
                // The first line is display. The second is "street, zip city" built from the parts
                // present. Example: "X", "Main 1", "12345" and "Town" give "X\nMain 1, 12345
                // Town".
                v.findViewById<TextView>(R.id.tv_myfav_entry_text).text =
                    listOfNotNull(entry.display, listOfNotNull(sub?.street, listOfNotNull(sub?.zip, sub?.city).joinToString(" ")).joinToString(", "))
                        .joinToString("\n")
                v.findViewById<TextView>(R.id.tv_myfav_entry_time).text = timeText(entry.created)
                v.findViewById<View>(R.id.iv_myfav_entry_unread).visibility = View.GONE
            }

            override fun deleteAll(result: DeleteAll) {
                // The device-stored history is cleared whatever the server answers. The list is
                // only emptied when the server call succeeded, and that outcome is what gets
                // reported.
                LocalTopsClient.deleteAllFollowUpActions(LtCall.inAnyCaseNullable<Void?> { info ->
                    JsonStorage.clearLastVisitedHitItemsList(activity)
                    if (info.isSuccessful()) entries = emptyList()
                    result.onResult(info.isSuccessful())
                })
            }
        }
    }

    /**
     * The user's profile on the user platform with the latest own reviews and photos.
     */
    inner class TabUsr(txCounter: TextView) : AbsTab(txCounter), View.OnClickListener {
        /**
         * Inflated into the flipper's layout params. The data binding reads uidata and sends
         * clicks to this tab's onClick.
         */
        private val binding: FragmentUserPlatformDbBinding = FragmentUserPlatformDbBinding.inflate(layoutInflater, flipper, false)
        override val view: View = binding.root
        var uidata: UserDashboardUIData? = UserDashboardUIData(this)
        val latestReviews = ArrayList<ReviewResponse>()
        val latestPhotos = ArrayList<ImageResponse>()
        /**
         * Both flags must be true before the reviews and photos are shown. onRefresh clears them,
         * and the two content requests set them.
         */
        var reviewsDataRequestFinished = false
        var photosDataRequestFinished = false
        val scrollView: MemoryScrollView = binding.myusrScrollview
        val etDisplayName: EditText = view.findViewById(R.id.et_display_name_value)

        init {
            txCounter.visibility = View.GONE
            binding.setUidata(uidata)
            binding.myusrSwipeContainer.setOnRefreshListener { onRefresh() }
        }

        override fun refresh() = onRefresh()

        /**
         * When the user is logged out, the profile data is reset and the content screen shown,
         * without any request. Otherwise the flags are cleared before the user-details request, so
         * content from an earlier load does not count as finished.
         */
        fun onRefresh() {
            binding.myusrSwipeContainer.isRefreshing = false
            val client = mOeTBClient
            val session = client.session
            if (session == null || !client.isLoggedIn) {
                uidata?.reset()
                showContentScreen()
                return
            }
            reviewsDataRequestFinished = false
            photosDataRequestFinished = false
            client.getUserDetailsAsync(session.accessToken, UserInfoCallBack(this@MyFavFragment, this, session))
        }

        fun notifyResult(info: UserInfo, source: EDDatasource) {
            // Switches to the UI thread because the bound data drives views. A missing field
            // becomes an empty string.
            activity?.runOnUiThread {
                // an answer that comes after the screen is gone changes nothing
                if (!isAdded) return@runOnUiThread
                val data = uidata ?: return@runOnUiThread
                data.userLoggedIn = mOeTBClient.isLoggedIn
                data.userEmail = info.email ?: ""
                data.userEmailApproved = mOeTBClient.isUserActivated
                data.userDisplayName = info.displayName ?: ""
                data.userFirstName = info.firstname ?: ""
                data.userLastName = info.lastname ?: ""
            }
        }

        /**
         * Shows the own reviews and photos once both requests are done.
         */
        fun tryUpdateContentDataRepresentation() {
            // the screen may be gone when the answers come, as TabFavLoadListener checks too
            if (!reviewsDataRequestFinished || !photosDataRequestFinished || activity == null) return
            // Both lists go through the same builder. The type picks the matching adapter from the
            // factory.
            fill(binding.containerRatings, binding.viewDefaultRatings, latestReviews, ReviewResponse::class.java)
            fill(binding.containerPhotos, binding.viewDefaultPhotos, latestPhotos, ImageResponse::class.java)
            binding.progressReviews.visibility = View.GONE
            binding.progressPhotos.visibility = View.GONE
            scrollView.scrollToLastPosition()
        }

        /**
         * The container is cleared first, and the default view is shown for an empty list. Without
         * a factory adapter, the container stays empty.
         */
        private fun <E> fill(container: ViewGroup, default: View, list: MutableList<E>, type: Class<E>) {
            container.removeAllViews()
            default.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            val adapter = HitListAdapterFactory.getUserContentListAdapter(list, type) ?: return
            // Edit mode is read once here, which is why the edit setter calls
            // tryUpdateContentDataRepresentation.
            adapter.setEditMode(edit)
            adapter.setItemClickListener(ContentHitItemClickListener(this@MyFavFragment, type, list))
            val layout = LinearLayoutForRecyclerAdapter<RecyclerView.ViewHolder>(requireContext())
            layout.setRecyclerAdapter(adapter)
            container.addView(layout)
        }

        /**
         * Opens the entry the tapped review or photo belongs to, using the id GoUPClient extracts
         * from the item.
         */
        fun onListItemClicked(item: Any?) {
            val recuid = GoUPClient.extractRecuid(item)
            SearchCollection.startDetailSearchById(recuid, oeActivity, SubscriberDetailSearchListener(this@MyFavFragment))
        }

        fun showContentScreen() {
            // Sub-screens of vfUserUploads: 0 is content, 1 is the profile and 2 is the password
            // change.
            binding.vfUserUploads.displayedChild = 0
        }

        fun showProfileScreen() {
            binding.vfUserUploads.displayedChild = 1
        }

        /**
         * Only handles back while the profile tab is showing a sub-screen other than content. It
         * then returns to content.
         */
        fun onBackPressed(): Boolean {
            if (currentTab != TAB_USR || binding.vfUserUploads.displayedChild == 0) return false
            showContentScreen()
            return true
        }

        fun dismissProgressDialog() {
            binding.myusrSwipeContainer.isRefreshing = false
        }

        override fun onClick(v: View?) {
            val data = uidata ?: return
            val client = mOeTBClient
            when (v?.id) {
                R.id.rl_myusr_profile_logged_out -> (activityBase as? IUserDashboardMediator)?.shouldRegister()
                R.id.rl_myusr_profile_logged_in -> showProfileScreen()
                R.id.iv_profile_logout -> (activityBase as? IUserDashboardMediator)?.shouldLogout()
                R.id.tv_change_password, R.id.iv_change_password -> binding.vfUserUploads.displayedChild = 2
                R.id.tv_delete_user -> SimpleDialogs.showQuestionDialog(activity, R.string.delete_user, R.string.myfav_delete_user_question, DeleteUserListener(this@MyFavFragment))
                R.id.tv_user_not_validated_line3 -> client.sendConfirmationEmail(SendConfirmationEmailCallBack(this, this@MyFavFragment))
                // The first tap makes the display name editable. The next tap sends the bound name
                // to the server.
                R.id.iv_display_name_edit -> if (!data.isDisplayNameEditable) {
                    data.isDisplayNameEditable = true
                } else {
                    client.updateUserDisplayName(client.session.accessToken, data.userDisplayName, null, NameEditCallBack(this, this@MyFavFragment))
                }
                // Sends the stored email, the current password and the new password. The callback
                // also gets the allowed input characters, or an empty string when none are known.
                R.id.btn_password_save -> client.setNewPasswordAsync(
                    client.session.email, data.userCurrentPasswordInput, data.userPasswordInput1,
                    PasswordChangeCallBack(this, this@MyFavFragment, client.allowedInputCharactersLiveData().value ?: "")
                )
            }
        }
    }

    /**
     * Shared by the messages and history tabs. Their layout must contain rv_myfav_list and
     * srl_myfav_list. Pulling stops the spinner at once and calls the tab's refresh.
     */
    private fun setUpList(view: View, adapter: RecyclerView.Adapter<*>, tab: AbsTab) {
        val list = view.findViewById<RecyclerView>(R.id.rv_myfav_list)
        list.layoutManager = RowWidthLayoutManager(requireContext())
        list.adapter = adapter
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.srl_myfav_list)
        refresh.setOnRefreshListener {
            refresh.isRefreshing = false
            tab.refresh()
        }
    }

    companion object {
        val TAG: String = MyFavFragment::class.java.simpleName
        const val SHOWING_TAB_IDX = "showing_tab_idx"
        const val SHOW_REGISTER_SCREEN = "show_register_screen"
        const val FAV_NOT_FOUND = "fav_not_found"
        /**
         * 48 × 60 × 60 × 1000 = 172,800,000 ms.
         */
        const val HOURS_48_IN_MILLIS = 48L * 60 * 60 * 1000
        /**
         * The tab indices. They must match the add order in onCreateView and the order of
         * TAB_HEADERS.
         */
        const val TAB_MSG = 0
        const val TAB_FAV = 1
        const val TAB_LOG = 2
        const val TAB_USR = 3
        private const val MENU_EDIT = 1
        private const val MENU_DELETE_ALL = 2
        private const val VIEWTYPE_DAY = 1
        private const val VIEWTYPE_ENTRY = 2
        /**
         * Head view types start here, one per head index, above the day and entry types.
         */
        private const val VIEWTYPE_HEAD = 100
        private val TAB_HEADERS = intArrayOf(R.id.tab_myfav_msg, R.id.tab_myfav_fav, R.id.tab_myfav_log, R.id.tab_myfav_usr)

        fun makeFavoritesTabExtras(): Bundle = Bundle().also { it.putInt(SHOWING_TAB_IDX, TAB_FAV) }

        fun makeUserProfileTabExtras(): Bundle = Bundle().also { it.putInt(SHOWING_TAB_IDX, TAB_USR) }

        /**
         * Opens the profile tab, and onCreateView then asks the host once to show registration.
         */
        fun makeUPTabRegisterScreenExtras(): Bundle = makeUserProfileTabExtras().also { it.putBoolean(SHOW_REGISTER_SCREEN, true) }

        /**
         * Shows only the hour and minute of a created timestamp. A value that cannot be parsed
         * gives an empty string.
         */
        private fun timeText(created: String?): String =
            LtStringFormats.convertStringToDate(created)?.let { SimpleDateFormat("HH:mm", Locale.GERMANY).format(it) } ?: ""
    }
}
