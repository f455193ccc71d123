/*
 * Shows a filter dialog where the user ticks movie filter options grouped by type, then hands the
 * chosen state back through a listener. The options arrive as a serialized map in the arguments
 * and are copied option by option into a committed map, then again into a working map. Each row's
 * checkbox writes straight into the working map's option objects. Every resume rebuilds the whole
 * scroll content from the working map in a fixed type order, and genre and country lists show only
 * three rows until their expand button is pressed. Pressing OK copies the working map, passes that
 * copy to the listener and keeps it as the new committed state.
 */
package de.norviza.android.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.data.MovieFilterOption
import de.norviza.android.localtops.MovieFilterType
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.ImageHelper
import de.norviza.android.views.OetbButton
import de.norviza.android.views.adapter.LinearLayoutForRecyclerAdapter
import de.norviza.android.interfaces.SimpleListener

import kotlin.math.min

class MovieFilterDialog : DialogFragment() {

    /**
     * Root inflated in onCreateView; updateView looks up its children here, so it must not run
     * before the view exists.
     */
    private lateinit var view: View
    /**
     * State last confirmed with OK, or else the map from the arguments; the arguments are read
     * only while this is still null, so a retained instance keeps its confirmed state.
     */
    private var filterOptions: HashMap<MovieFilterType, List<MovieFilterOption>>? = null
    /**
     * Working copy that the checkboxes edit; it is rebuilt from filterOptions each time the view
     * is created, so ticks not confirmed with OK are dropped then.
     */
    private var mutableFilterOptions: HashMap<MovieFilterType, List<MovieFilterOption>>? = null
    private var editFilterListener: SimpleListener<Map<MovieFilterType, List<MovieFilterOption>>>? = null

    private var adapter: FilterListAdapter? = null
    /**
     * Both start collapsed; only the expand buttons set them to false and nothing here sets them
     * back, so an expanded list stays expanded for this instance.
     */
    private var genreCollapse: Boolean = true
    private var countryCollapse: Boolean = true

    /**
     * Order in which the sections appear; a type present in the map but missing from this list is
     * never shown.
     */
    private var typeOrder: List<MovieFilterType> =
        mutableListOf(
            MovieFilterType.TODAY,
            MovieFilterType.GENRE,
            MovieFilterType.FSK,
            MovieFilterType.COUNTRY,
            MovieFilterType.VERSION
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        view = View.inflate(activity, de.norviza.android.R.layout.dialog_linearlayout, null)
        // Retaining the instance lets filterOptions and the collapse flags survive configuration
        // changes such as rotation.
        retainInstance = true
        val bundle: Bundle? = arguments

        if (filterOptions == null && bundle != null) {
            // A missing value or one of another type becomes null through the safe cast, which
            // copyFilterOptions turns into an empty map with no sections.
            val obj = bundle.getSerializable("KEY_FILTERMAP")
            this.filterOptions =  copyFilterOptions(obj as? HashMap<MovieFilterType, List<MovieFilterOption>>)
        }
        mutableFilterOptions = copyFilterOptions(this.filterOptions)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setTitle(de.norviza.android.R.string.filter)
        dialog?.setCanceledOnTouchOutside(false)

    }
    /**
     * Builds a new list of new MovieFilterOption objects for each key, so ticking options in the
     * copy does not touch the source's option objects; a null source yields an empty map.
     */
    fun copyFilterOptions(original: HashMap<MovieFilterType, List<MovieFilterOption>>?): HashMap<MovieFilterType, List<MovieFilterOption>>{
        val copy = HashMap<MovieFilterType, List<MovieFilterOption>>()

        original?.forEach {
            val movieList = ArrayList<MovieFilterOption>(it.value.size)
            it.value.forEach { movieFilterOption ->
                movieList.add(MovieFilterOption(movieFilterOption))
            }
            copy[it.key] = movieList
        }
        return copy
    }

    /**
     * Rebuilds the entire dialog body from mutableFilterOptions; it runs on every resume and after
     * each expand click, and context must not be null because of the !! below.
     */
    fun updateView(context: Context?) {
        val scrollViewContent : LinearLayout = view.findViewById(de.norviza.android.R.id.scrollview_linearlayout)
        scrollViewContent.removeAllViews()

        dialog?.window?.setBackgroundDrawable(ColorDrawable(resources.getColor(android.R.color.transparent)))

        for (type in typeOrder) {
            // A type with no entry in the working map gets neither a title nor a list.
            val optionList = mutableFilterOptions?.get(type) ?: continue

            scrollViewContent.addView(getTitle(type, context))

            val rv = LinearLayoutForRecyclerAdapter<RecyclerView.ViewHolder>(context!!)
            val newAdapter = FilterListAdapter(optionList)
            var isCollapsed = false
            var label = ""

            // Only genre and country can collapse; other types keep the adapter's default of false
            // and show every row.
            when (type) {
                MovieFilterType.GENRE -> {
                    newAdapter.setCollapse(genreCollapse)
                    isCollapsed = genreCollapse
                    label = "Genres"
                }
                MovieFilterType.COUNTRY -> {
                    newAdapter.setCollapse(countryCollapse)
                    isCollapsed = countryCollapse
                    label = "Länder"
                }
                else -> {}
            }
            rv.setRecyclerAdapter(newAdapter)
            adapter = newAdapter
            scrollViewContent.addView(rv)

            // Example: 7 collapsed genres show 3 rows plus this button; with 3 or fewer options
            // every row already fits, so no button is added.
            if (isCollapsed && optionList.size > 3)
                scrollViewContent.addView(addCollapseView(context, type, label))
        }

        val ok: TextView = view.findViewById(de.norviza.android.R.id.ok)
        ok.setOnClickListener {
            if(editFilterListener !=null) {
                // The listener and filterOptions get a fresh copy, so later ticks in the working
                // map do not change the map that was handed out.
                val copiedFilterMap: Map<MovieFilterType, List<MovieFilterOption>> = copyFilterOptions(mutableFilterOptions)
                editFilterListener?.onReturnData(copiedFilterMap)
                filterOptions = copiedFilterMap as HashMap<MovieFilterType, List<MovieFilterOption>>
            }
        }
    }

    fun addCollapseView(context: Context?, type: MovieFilterType, label: String): View {
        val collapseView = OetbButton(requireContext(), de.norviza.android.R.color.oe_primary)
        collapseView.setText(String.format("Weitere %s anzeigen", label))
        collapseView.setImage(de.norviza.android.R.drawable.arrow_down_blue)
        // Clearing the flag and rebuilding removes this button and lists every option of the type;
        // ticks survive the rebuild because they live in mutableFilterOptions.
        collapseView.setOnClickListener {
            if (type == MovieFilterType.GENRE)
                genreCollapse = false
            if (type == MovieFilterType.COUNTRY)
                countryCollapse = false
            updateView(context)
        }
        return collapseView
    }

    /**
     * Inflates a category header whose text depends on the type; any type not matched keeps the
     * layout's own text.
     */
    fun getTitle(movieFilterType: MovieFilterType, context: Context?): View {
        val titleView = View.inflate(activity, R.layout.listitem_movie_filter_title, null)
        val catTitle : TextView = titleView.findViewById(R.id.filter_cat)
        when (movieFilterType) {
            MovieFilterType.COUNTRY -> catTitle.setText(R.string.cinema_filter_country)
            MovieFilterType.GENRE -> catTitle.setText(R.string.cinema_filter_genre)
            MovieFilterType.FSK -> catTitle.setText(R.string.cinema_filter_fsk)
            MovieFilterType.VERSION -> catTitle.setText(R.string.cinema_filter_version)
            MovieFilterType.TODAY -> catTitle.setText(R.string.cinema_filter_today)
            else -> {}
        }

        return titleView
    }

    /**
     * A back press dismisses the dialog directly.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object  :Dialog(requireContext(), theme){
            override fun onBackPressed() {
                dismiss()
            }
        }
    }

    /**
     * Because the content is built here, it is rebuilt each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        updateView(activity)
    }

    fun setEditFilterListener(editFilterListener: SimpleListener<Map<MovieFilterType, List<MovieFilterOption>>>?) {
        this.editFilterListener = editFilterListener
    }

    override fun onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is torn down on a configuration change.
        if (retainInstance && dialog != null)
            dialog!!.setDismissMessage(null)
        super.onDestroyView()
        DoubleClickAvoidance.delegateOnResumeToSupport(activity)
    }

    /**
     * Binds the rows of one filter type to that type's list in the working map.
     */
    inner class FilterListAdapter(private val optionList: List<MovieFilterOption>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var collapse: Boolean = false

        fun setCollapse(collapse: Boolean) {
            this.collapse = collapse
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = View.inflate(parent.context, R.layout.listitem_movie_filter, null)
            return FilterViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? FilterViewHolder)?.bind(optionList[position])
        }

        override fun getItemCount(): Int {
            // Shows at most three rows while collapsed; min keeps a shorter list at its own size,
            // e.g. 2 options give 2 rows.
            return if (collapse) min(3, optionList.size) else optionList.size
        }

        inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private var image: ImageView
            private var name: TextView
            private var checkBox: CheckBox
            private var rlParent: RelativeLayout

            init {
                image = itemView.findViewById(R.id.movie_filter_image)
                name = itemView.findViewById(R.id.movie_filter_name)
                checkBox = itemView.findViewById(R.id.movie_filter_checkbox)
                rlParent = itemView.findViewById(R.id.rl_movie_filter_row)
            }

            fun bind(optionState: MovieFilterOption) {

                // A missing or non-numeric filter id falls back to -1; any result that is not
                // above zero hides the image.
                val imageId = ImageHelper.getFskImage(optionState.filter.id?.toIntOrNull() ?: -1)
                if (imageId > 0) {
                    image.setImageResource(imageId)
                } else {
                    image.visibility = View.GONE
                }

                name.text = optionState.filter.name
                checkBox.isChecked = optionState.isChecked
                // Ticking writes straight into the option object of the working map, which is the
                // map OK later copies.
                checkBox.setOnCheckedChangeListener { _, b -> optionState.isChecked = b }
                // Tapping anywhere in the row flips the checkbox, which in turn fires the listener
                // above and updates the option.
                rlParent.setOnClickListener { checkBox.isChecked = !optionState.isChecked }
            }
        }
    }

    companion object {
        @JvmField
        val TAG: String = MovieFilterDialog::class.java.simpleName
    }
}
