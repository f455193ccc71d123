/*
 * Shows the details of one movie from a movie hit list and lets the user step to the previous or
 * next entry from the toolbar menu. onCreateView binds the views and restores the list and current
 * item through ReloadingSupport, whose callback stores that state and calls update(). update fills
 * the text, rating icon, badge and picture, then starts one asynchronous request: nearby cinemas
 * showing the movie when cinemaId is 0, otherwise that cinema's schedule for the movie.
 * requestGeneration is shared by update and its callbacks, so responses from an earlier update are
 * dropped. showDifferentMovie swaps the current item and re-runs update, and onPrepareOptionsMenu
 * enables the step buttons from the current index.
 */
package de.norviza.android.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.GsonBuilder

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.MovieItem
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.libraries.utilities.StringFormatTool.hasText
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.LocationService
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.tools.GlideSupport
import de.norviza.android.tools.IntentTool
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.views.OetbButton
import de.norviza.android.views.adapter.LinearLayoutForRecyclerAdapter
import de.norviza.android.views.adapter.MovieScheduleAdapter
import de.norviza.android.views.hitlist.AbstractHitListAdapter
import de.norviza.android.views.hitlist.CinemaAdapter
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Cinema
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.GetCinemas
import de.cyrilin.localtops.client.model.GetSchedule
import de.cyrilin.localtops.client.model.Movie
import de.cyrilin.localtops.tools.LtCall
import de.cyrilin.localtops.tools.LtStringFormats
import de.mellalor.search_service.IResult

import java.text.SimpleDateFormat

class MovieFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; update reads it without a null check, so update must not run
     * before the view is created.
     */
    lateinit var areaMovieSchedule: ViewGroup
    /**
     * Saves the current item into the instance state and later restores both the hit list and that
     * item for this fragment.
     */
    private val reloader = ReloadingSupport<MovieHitList, MovieItem, Movie>(this)
    
    private var layout: View? = null
    private var description: TextView? = null
    private var cinemaListLayout: LinearLayoutForRecyclerAdapter<RecyclerView.ViewHolder>? = null
    private var loading: View? = null
    private var homepage: OetbButton? = null
    private var homepageSpace: View? = null
    private var picture: ImageView? = null
    private var newIcon: ImageView? = null
    private var fsk: ImageView? = null
    private var header: TextView? = null
    private var info: TextView? = null
    private var areaDirection: ViewGroup? = null
    private var areaActors: ViewGroup? = null
    
    /**
     * movies is the whole hit list, item is the shown entry in it and movie is that entry's data,
     * taken from item.raw on restore but from item.movie when stepping.
     */
    private var movies: MovieHitList? = null
    private var item: MovieItem? = null
    private var movie: Movie? = null
    
    /**
     * 0 means no particular cinema and selects the nearby-cinema search in update; any other value
     * selects the schedule request for that cinema.
     */
    private var cinemaId = 0
    private var titleText: String? = null
    /**
     * Incremented by each update; every callback compares the value it captured with this one and
     * returns early when a newer update has started.
     */
    private var requestGeneration = 0
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current item so restoreRequiredItem can rebuild the same entry after
        // recreation.
        reloader.onSaveInstanceState(item, outState)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(R.layout.cinema_fragment_movie, null)
        description = view.findViewById(R.id.tv_movie_desc)
        areaMovieSchedule = view.findViewById(R.id.area_movie_schedule)
        cinemaListLayout = view.findViewById(R.id.area_cinemas)
        loading = view.findViewById(R.id.tv_loading)
        
        homepage = view.findViewById(R.id.btn_homepage)
        
        picture = view.findViewById(R.id.iv_picture)
        newIcon = view.findViewById(R.id.iv_new)
        fsk = view.findViewById(R.id.iv_fsk)
        
        header = view.findViewById(R.id.tv_header)
        info = view.findViewById(R.id.tv_info)
        
        areaDirection = view.findViewById(R.id.area_direction)
        areaActors = view.findViewById(R.id.area_actors)
        
        homepageSpace = view.findViewById(R.id.homepage_space)
        layout = view
        // The listener copies the restored list, item and movie into the fields and then calls
        // update, which needs all of them set.
        reloader.restoreRequiredItem(bundle, object: ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, MovieHitList, MovieItem, Movie>() {
            override fun onReloaded(activity: NorviZaActivity, list: MovieHitList?, item: MovieItem?, status: RemoteStatus?, bundle: Bundle?, searched: Boolean) {
                movies = list
                this@MovieFragment.item = item
                movie = this@MovieFragment.item?.raw
                // The id is stored as a string; a missing or non-numeric value gives 0 and thus
                // the nearby-cinema search.
                cinemaId = bundle?.getString(CINEMA_ID)?.toIntOrNull() ?: 0
                
                update()
            }
        })
        WipeBase.page("Filmdetail")
        homepage?.setOnClickListener(View.OnClickListener {
            // The !! on the url or the list throws when either is null; the exception is caught,
            // so the click then does nothing.
            try { IntentTool.showWebsite(requireActivity(), movie?.url!!, Conspicuity.ContextEnum.DETAILSEITE, EDDatasource.from(movies!!)) } catch (ignored: Exception) { }
        })
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for the
        // previous/next items.
        setHasOptionsMenu(true)
        return layout
    }
    
    override fun onStart() {
        super.onStart()
        // Forces onPrepareOptionsMenu to run again so the step buttons match the current index.
        ActivityHelper.invalidateOptionsMenu(activity)
    }
    
    /**
     * Redraws every part of the page from the movies, item and movie fields and starts the cinema
     * or schedule request; called on restore and after each step.
     */
    fun update() {
        AgofTracking.onContentPageOpened()
        ZensusTracking.onContentPageOpened()
        // Tracking is counted even when detached; everything below needs resources or a context
        // and is skipped then.
        if (activity == null) {
            return
        }
        
        val count = if (movies != null) movies!!.subsetSize() else 0
        // Only lists with more than one entry get a position title; for example absoluteIndex 2 in
        // a subset of 5 formats x_from_y with 3 and 5. With one entry titleText keeps its earlier
        // value.
        if (count > 1) {
            titleText = String.format(resources.getString(R.string.x_from_y), (item?.absoluteIndex ?: 0) + 1, movies?.subsetSize())
            updateToolbarTitle()
        }
        
        var header = movie?.title
        if (hasText(movie?.version)) {
            // The version is appended unless it is "dt"; title "X" with version "OmU" becomes "X -
            // OmU".
            if (movie?.version != "dt") {
                header = movie?.title + " - " + movie?.version
            }
        }
        this@MovieFragment.header?.text = header
        description?.text = movie?.content
        
        if (hasText(movie?.url)) {
            homepage?.visibility = View.VISIBLE
            homepageSpace?.visibility = View.VISIBLE
        } else {
            homepage?.visibility = View.GONE
            homepageSpace?.visibility = View.GONE
        }
        
        // The loading view is shown and both result areas are cleared before the new generation is
        // taken, so late callbacks from the previous movie cannot add rows to the new page.
        loading?.visibility = View.VISIBLE
        areaMovieSchedule.removeAllViews()
        cinemaListLayout?.removeAllViews()
        val generation = ++requestGeneration
        
        fsk?.visibility = View.VISIBLE
        // A missing value becomes -1; only 0, 6, 12, 16 and 18 have icons, and any other value
        // hides the image.
        val fskInteger = Nullsafe.unbox(movie?.fsk, -1)
        when (fskInteger) {
            0 -> fsk?.setImageResource(R.drawable.ic_fsk0j)
            6 -> fsk?.setImageResource(R.drawable.ic_fsk6j)
            12 -> fsk?.setImageResource(R.drawable.ic_fsk12j)
            16 -> fsk?.setImageResource(R.drawable.ic_fsk16j)
            18 -> fsk?.setImageResource(R.drawable.ic_fsk18j)
            else -> {
                fsk?.visibility = View.GONE
            }
        }
        
        if (Nullsafe.unbox(movie?.isNew, false)) {
            newIcon?.visibility = View.VISIBLE
        } else {
            newIcon?.visibility = View.GONE
        }
        
        // prefer the largest available picture
        val largePic = movie?.pictureX10
        val mediumPic = movie?.pictureX3
        val smallPic = movie?.picture
        // Takes the first non-empty of pictureX10, pictureX3 and picture, trimmed; if all are null
        // the result is empty and the default image is shown instead.
        val picture = (if (hasText(largePic)) largePic else
                    if (hasText(mediumPic)) mediumPic else smallPic)?.trim() ?: ""
        if (hasText(picture)) {
            val context = context
            if (context != null) {
                Glide.with(context)
                        .load(picture)
                        .fitCenter()
                        .placeholder(R.drawable.transparent).error(R.drawable.transparent)
                        .listener(object : RequestListener<Drawable?> {
                            // Returning false lets Glide apply its transparent error drawable;
                            // posting to the main looper defers the default image until after
                            // that, so the default image is what remains visible.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                                Log.debug("Glide", "failed:{}, {}", picture, e)
                                WipeBase.error(if (e != null) {
                                            e.printStackTrace()
                                            String.format("FEHLER: Laden von Bild: %s Fehler: %s. URL: %s", "Offer image", e.message, picture)
                                        } else {
                                            String.format("FEHLER: Laden von FilmBild: Fehler: keine GlideException. URL: %s", picture)
                                        })
                                
                                // The item is serialized to JSON through Log.string, and that text
                                // is passed with the image URL to EarlyDetection as a warning for
                                // the detail page.
                                EarlyDetection.log(
                                        GlideSupport.glideExceptionToCauseOrSelf(e),
                                        Conspicuity.LevelEnum.WARNING,
                                        Conspicuity.ContextEnum.DETAILSEITE,
                                        Conspicuity.CategoryEnum.CONNECTION,
                                        EDDatasource.of(picture, Conspicuity.InterfaceEnum.LOCAL_TOPS),
                                        "error loading movie image {}", Log.string { GsonBuilder().create().toJson(item) })
                                
                                this@MovieFragment.picture?.also { view -> Handler(Looper.getMainLooper()).post { view.setImageResource(R.drawable.image_default) } }
                                return false
                            }
                            
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                // Only makes the view visible; returning false leaves setting the
                                // drawable to Glide.
                                this@MovieFragment.picture?.also { view -> Handler(Looper.getMainLooper()).post { view.visibility = View.VISIBLE } }
                                return false
                            }
                        })
                        .into(this.picture!!)
            }
        } else {
            this@MovieFragment.picture?.setImageResource(R.drawable.image_default)
        }
        
        // Lines are built in order genre, country and year on one line, age rating, length, start
        // date; for genre "Drama", country "DE", year 2010 and length 95 the text starts
        // "Drama\nDE 2010\n" and then has a line with 95 and the movie_minutes string.
        val details = StringBuilder()
        if (hasText(movie?.genre)) {
            details.append(movie?.genre)
            details.append("\n")
        }
        
        if (hasText(movie?.country)) {
            details.append(movie?.country)
            details.append(" ")
        }
        
        if (Nullsafe.unbox(movie?.year, 0) > 0) {
            details.append(movie?.year)
            details.append("\n")
        }
        
        // Unlike the icon, a rating of 0 adds no line here, since only values above 0 pass.
        if (fskInteger > 0) {
            details.append(resources.getString(R.string.movie_fsk))
            details.append(" ")
            details.append(fskInteger)
            details.append("\n")
        }
        
        if (Nullsafe.unbox(movie?.length, 0) > 0) {
            details.append(movie?.length)
            details.append(" ")
            details.append(resources.getString(R.string.movie_minutes))
            details.append("\n")
        }
        
        if (hasText(movie?.premier)) {
            // A premier string that LtStringFormats cannot convert yields null and adds no start
            // line; parsable ones are shown as dd.MM.yyyy.
            val premierDate = LtStringFormats.convertStringToDate(movie?.premier)
            val format = SimpleDateFormat("dd.MM.yyyy", java.util.Locale.GERMAN)
            if (premierDate != null) {
                details.append(resources.getString(R.string.movie_start))
                details.append(" ")
                details.append(format.format(premierDate))
            }
        }
        info?.text = details.toString()
        // Each row layout has a label in tv_left and the value in tv_right; the row is hidden when
        // the value is empty.
        if (hasText(movie?.director)) {
            areaDirection?.visibility = View.VISIBLE
            (areaDirection?.findViewById<View>(R.id.tv_left) as TextView).text = getString(R.string.movie_regie)
            (areaDirection?.findViewById<View>(R.id.tv_right) as TextView).text = movie?.director
        } else {
            areaDirection?.visibility = View.GONE
        }
        
        if (hasText(movie?.actors)) {
            areaActors?.visibility = View.VISIBLE
            (areaActors?.findViewById<View>(R.id.tv_left) as TextView).text = getString(R.string.movie_actors)
            (areaActors?.findViewById<View>(R.id.tv_right) as TextView).text = movie?.actors
        } else {
            areaActors?.visibility = View.GONE
        }
        
        val query = movies?.query
        // Lists that carry a query use the location of their last local search, which must then be
        // non-null; otherwise the currently used device location is taken.
        val location = if (query == null) LocationService.getCurrentlyUsedLocation() else query.locationInfoForLastLTSearchFromHere!!
        
        if (cinemaId == 0) {
            // The loading view is hidden at once here, not when the cinema response arrives.
            loading?.visibility = View.GONE
            // Searches cinemas around the location with radius argument 15000 for this movie id;
            // the success callback builds a CinemaHitList and shows it through CinemaAdapter.
            LocalTopsClient.findCinemas(location.lat, location.lon, 15000, movie?.id, null, LtCall.ifSuccessNullable<GetCinemas> { info ->
                if (generation != requestGeneration) return@ifSuccessNullable
                // The !! throws inside the callback when the response carries no data.
                val data = info.model?.data!!
                val clientInfo = QueryClientInfo.builder().topicId("kinoprogramm")
                val toQuery = Query.QueryLt<Void, CinemaHitList>(clientInfo)
                val list = CinemaHitList(data, toQuery)
                val adapter: AbstractHitListAdapter<CinemaHitList, CinemaItem, Cinema> = CinemaAdapter(
                        list,
                        true,
                        movie?.id.toString(),
                        movie)
                // Selecting a cinema opens the detail activity for that index of the new cinema
                // list, with the listener guarded against double clicks.
                adapter.itemClickListener = (DoubleClickAvoidance.activityLeavingItemClickListener(activity, object: AbstractHitListAdapter.ItemClickListener {
                    override fun onReturnData(index: Int) {
                        ActivityHelper.startDetailActivityForResult(activity!!, list, index, null)
                    }
                }))
                cinemaListLayout?.setRecyclerAdapter(adapter)
            }.ifFailure {
                // Only tracking happens on failure; the cinema area stays empty.
                WipeHelper.handleLocalTopsErrorTracking(it.exception, it.httpStatus, "cinemasLocationLatLonRadiusGetAsync", "{} @ [{}, {}]", movie?.id, location.lat, location.lon)
            })
        } else {
            // With a fixed cinema the cinema list title is hidden, since only that cinema's play
            // times are shown.
            layout?.findViewById<View>(R.id.cinemas_title)?.visibility = View.GONE
            LocalTopsClient.listCinemaSchedule(cinemaId, movie?.id, LtCall.inAnyCaseNullable<GetSchedule> {
                // inAnyCaseNullable runs for success and failure alike, so error tracking is
                // called first and the stale-generation check comes after it.
                WipeHelper.handleLocalTopsErrorTracking(it.exception, it.httpStatus, "cinemasIdScheduleMoviesMovieGetAsync", "Cinema - Movie: {}-{}", cinemaId, movie?.id)
                if (generation != requestGeneration) return@inAnyCaseNullable
                loading?.visibility = View.GONE
                
                val model = it.model
                // The headline and rows are added only for a non-empty schedule while the fragment
                // is still attached.
                if (model?.data != null && !model.data!!.isEmpty() && activity != null) {
                    try {
                        val headline = View.inflate(context, R.layout.layout_single_text, null) as TextView
                        headline.text = StringFormatTool.getStyledText(context, getString(R.string.movie_playtimes), true)
                        headline.textSize = 16f
                        
                        areaMovieSchedule.addView(headline)
                    } catch (e : IllegalStateException) {
                        // getString throws IllegalStateException once the fragment is detached;
                        // nothing is added to the schedule area in that case.
                        Log.warn(TAG, "Failed to add MovieSchedule!")
                        return@inAnyCaseNullable
                    }
                    
                    // The adapter is used only to produce row views, which are added one by one to
                    // the schedule area instead of a list view.
                    val adapter = MovieScheduleAdapter(requireActivity(), model.data, null, null)
                    for (i in 0 until adapter.count) {
                        areaMovieSchedule.addView(adapter.getView(i, null, areaMovieSchedule))
                    }
                }
            })
        }
    }
    
    override fun updateToolbarTitle() {
        // Sets the toolbar title only once update has computed a position title.
        titleText?.also { activityBase?.setToolbarTitle(it) }
    }

    fun showDifferentMovie(step: Int) {
        // step is -1 or 1 from the menu; from absoluteIndex 3 a step of 1 asks for entry 4.
        val next = (item?.absoluteIndex ?: 0) + step
        val norviZaFeed = movies?.getByIndex(next) as MovieItem?
        if (norviZaFeed != null) {
            movie = norviZaFeed.movie
            item = norviZaFeed
            update()
        }
        ActivityHelper.invalidateOptionsMenu(activity)
    }
    
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_movie, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }
    
    override fun onPrepareOptionsMenu(menu: Menu) {
        val nextItem = menu.findItem(R.id.menu_detail_next)
        val lastItem = menu.findItem(R.id.menu_detail_last)
        if (nextItem != null && lastItem != null) {
            // Next is dimmed and disabled on the last entry, for example index 4 in a subset of 5;
            // without a list it stays enabled.
            if (movies != null && movies!!.subsetSize() <= (item?.absoluteIndex ?: 0) + 1) {
                nextItem.isEnabled = false
                nextItem.icon?.alpha = 130
            } else {
                nextItem.isEnabled = true
                nextItem.icon?.alpha = 255
            }
            // Previous is disabled only at index 0; a null item compares unequal to 0 and leaves
            // it enabled.
            if (item?.absoluteIndex == 0) {
                lastItem.isEnabled = false
                lastItem.icon?.alpha = 130
            } else {
                lastItem.isEnabled = true
                lastItem.icon?.alpha = 255
            }
        }
        super.onPrepareOptionsMenu(menu)
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // menu_detail_last steps back one entry and menu_detail_next steps forward one.
        if(item.itemId == R.id.menu_detail_last) {
            showDifferentMovie(-1)
            WipeBase.action("Kino zurückblättern")
            return true
        }
        if(item.itemId == R.id.menu_detail_next) {
            showDifferentMovie(1)
            WipeBase.action("Kino weiterblättern")
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    
    companion object {
        val TAG: String = MovieFragment::class.java.simpleName
        /**
         * Bundle key whose value is read as a string and converted to the cinema id in onReloaded.
         */
        val CINEMA_ID = "cinemaid"
        val CINEMA_NAME_AND_ADDRESS = "cinemanameandaddress"
    }
    
    public override fun onBackPressed(): Boolean {
        return false
    }
}
