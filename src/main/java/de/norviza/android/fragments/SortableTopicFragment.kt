/*
 * Shows the current topics in a drag-and-drop list and saves the new order after every drop.
 * onCreateView takes a snapshot of the topics from TopicsHelper.topicsLiveData into topicList, and
 * init then wraps a mutable copy of it in a TopicListAdapter. drop moves the item inside that
 * adapter and passes adapter.ordering() back to TopicsHelper, both in memory and in storage. The
 * lifecycle callbacks release the activity's double-click avoidance on pause and destroy, and
 * onDetach tells the listener that sorting is over.
 */
package de.norviza.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.google.common.collect.ImmutableList
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.exception.TopicParseException
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.LTTheme
import de.norviza.android.tools.TopicsHelper
import de.norviza.android.views.SortableListView
import de.norviza.android.views.adapter.TopicListAdapter
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener

/**
 * View with a drag-and-drop sortable list of topics
 *
 * @see SortableListView
 */
class SortableTopicFragment : BaseFragment(), SortableListView.DropListener {
    private lateinit var layout: View
    private lateinit var listView: SortableListView
    var listener: SimpleListener<Void>? = null
    private var topicList: ImmutableList<LTTheme> = ImmutableList.of()
    var supportsDoubleClickAvoidance: DoubleClickAvoidance.SupportsDoubleClickAvoidance? = null

    override fun onCreateView(li: LayoutInflater, vg: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps this fragment instance, and with it topicList and its fields, when the activity is
        // recreated after a configuration change.
        retainInstance = true
        setHasOptionsMenu(true)
        layout = li.inflate(R.layout.fragment_topiclist_sortable, null)
        listView = layout.findViewById(R.id.topiclist_dragndroplist) as SortableListView
        listView.setDropListener(this)
        listView.setDragViewId(R.id.topiclist_item_dragger)
        // Show help
        showHelpDialog()

        // The snapshot is copied once, when the view is created, so later changes to the live data
        // do not reach this list; it must be filled before init() builds the adapter from it.
        topicList = ImmutableList.copyOf(Nullsafe.iterable(TopicsHelper.topicsLiveData.value))
        val activityBase: ActivityBase? = activityBase
        activityBase?.setAppToolbarVisibility(true)
        activityBase?.setToolbarTitle(resources.getString(R.string.sort_themes))
        init()

        return layout
    }

    override fun updateToolbarTitle() {
        val activityBase = activityBase
        activityBase?.setToolbarTitle(getString(R.string.sort_themes), true)
    }

    override fun onPause() {
        super.onPause()
        unblockActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        unblockActivity()
    }

    /**
     * Runs from both onPause and onDestroy, so it can run twice in a row; it does nothing while
     * supportsDoubleClickAvoidance has not been set.
     */
    fun unblockActivity() {
        if (supportsDoubleClickAvoidance != null) {
            Log.debug(
                "DoubleKlickAvoidance",
                "unblockActivity in SortableTopicFragment"
            )
            supportsDoubleClickAvoidance!!.activityDoubleClickAvoidanceSupport.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        updateToolbarTitle()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing the menu removes items added by the activity or by other fragments while the
        // sort screen is shown.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Initialize List with TopicAdapter
     */
    fun init() {
        try {
            // The adapter gets its own ArrayList because drop removes and inserts items in it,
            // which the immutable topicList does not allow.
            val topicListAdapter = TopicListAdapter(
                activity, ArrayList(
                    topicList
                ), R.layout.listitem_topiclist_item_dragndrop
            )
            listView.setAdapter(topicListAdapter)
        } catch (e: TopicParseException) {
            // If parsing fails, the list stays without an adapter and the user sees only the
            // generic internal-error dialog.
            Log.error(TAG, "Reading the topics from the preferences failed!", e)
            SimpleDialogs.showSimpleDialog(
                activity,
                R.string.msg_internal_error_short,
                R.string.msg_internal_error
            )
        }
    }

    fun showHelpDialog() {
        // The help is shown only once, because the flag is stored right after the dialog is first
        // shown.
        if (!KeyValueStorage.getBoolean("infodialog_themen_list_sort", activity)) {
            SimpleDialogs.showSimpleDialog(
                activity,
                R.string.topiclist_sortable_help_title,
                R.string.topiclist_sortable_help_msg
            )
            KeyValueStorage.saveKeyValue(activity, "infodialog_themen_list_sort", true)
        }
    }

    /**
     * This is invoked if on item of the list is relocated by drag-n-drop.
     */
    override fun drop(from: Int, to: Int) {
        Log.info(TAG, "from = {}, to = {}", from, to)
        val adapter =
            (listView.adapter as TopicListAdapter)
        // With [A, B, C], from = 0 and to = 2, removing A leaves [B, C] and inserting at 2 gives
        // [B, C, A]; to is an index in the list after the removal.
        val `object` = adapter.getItem(from)

        // Do the re-ordering
        adapter.remove(`object`)
        adapter.insert(`object`, to)
        adapter.notifyDataSetChanged()

        val topicsHelper: TopicsHelper = TopicsHelper
        // The in-memory topics are updated first and the same ordering is then stored, so other
        // screens and the next app start both see the new order.
        topicsHelper.setTopics(ImmutableList.copyOf(adapter.ordering()))
        topicsHelper.storeTopicOrdering(
            ImmutableList.copyOf(
                adapter.ordering()
            ), activity
        )
    }

    override fun onDetach() {
        // Sends null as the data, so the listener learns only that the sort screen has gone.
        if (listener != null) listener!!.onReturnData(null)
        super.onDetach()
    }

    companion object {
        val TAG = SortableTopicFragment::class.java.simpleName
    }
}
