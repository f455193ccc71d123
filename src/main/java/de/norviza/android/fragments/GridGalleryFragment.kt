/*
 * Shows a hit item's media collection as a four-column grid (flipper page 0) and as a full-size
 * ViewPager (page 1), and switches between them. The collection and start index come from the
 * arguments or the reloader's restored bundle. A grid tap, the prev/next buttons and the pager's
 * idle-scroll handler all funnel into showItem, which moves the pager and flips to page 1. The
 * pager wraps around: landing on its first or last position jumps to the matching inner position,
 * so counts and toolbar titles subtract the extra edge slots. Paging reports tracking actions and
 * page attributes through WipeBase and Wipe.
 */
package de.norviza.android.fragments

import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.VideoActivity
import de.norviza.android.activities.smartphone.ImageViewActivity
import de.norviza.android.activities.smartphone.PhotoReportActivity
import de.norviza.android.app.databinding.ViewCtaUploadPhotoBinding
import de.norviza.android.app.databinding.ViewPhotoDetailsBinding
import de.norviza.android.application.GlobalConstants
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.MediaCollection
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.tools.ImageHelper
import de.norviza.android.tools.Utils
import de.norviza.android.tracking.Wipe
import de.norviza.android.views.GridGallery
import de.norviza.android.views.ImageViewWithCustomTag
import de.mellalor.oetb_search.results.support.Image
import de.mellalor.oetb_search.results.support.xml_objects.Video
import de.mellalor.oetb_search.service.IMediaItem
import de.mellalor.search_service.IResult

import org.apache.commons.lang3.SerializationUtils

class GridGalleryFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : BaseFragment() {
    /**
     * Pager for page 1 of the flipper; updateToolbarTitle checks whether it is initialized to know
     * whether onCreateView has built the view yet.
     */
    private lateinit var vpBigPhoto: ViewPager
    private var ibPrev: ImageView? = null
    private var ibNext: ImageView? = null
    private var item: I? = null
    private lateinit var media: MediaCollection
    /**
     * Number of pager slots; instantiateItem and updateToolbarTitle map a pager position to a slot
     * with position % totalVisible.
     */
    private var totalVisible = 0
    /**
     * Total count of the media collection, re-read after prepareForScrollGallery; titles subtract
     * 2 (publisher media) or 3 (third-party media) from it to get the number shown to the user.
     */
    private var totalVisibleMedia = 0
    private var isThirdpartyMedia = false
    private var viewFlipper: ViewFlipper? = null
    /**
     * Pager position to open directly, or -1 when the fragment should start on the grid page.
     */
    private var startIndex = 0
    private var strReportSpam: String? = null
    /**
     * Adapter count; it is set equal to totalVisible in onCreateView and in the grid click
     * handler.
     */
    private var totalActual = 0
    /**
     * Size measured from the first laid-out photo view, shared by every later image load so only
     * the first load waits for layout.
     */
    private var ivW = 0
    private var ivH = 0

    // getLeaveFragment: returns false if android back key was pressed.
    var leaveFragment = true
        private set

    /**
     * On the pager page, third-party media opened without a start index goes back to the grid and
     * consumes the key. Any other case clears leaveFragment and leaves handling to the base class.
     */
    override fun onBackPressed(): Boolean {
        WipeBase.action("Zurück")
        if (currentPage == 1) {
            if (media.type == MediaCollection.Type.THIRDPARTY && startIndex == -1) {
                showPage(0)
                return true
            }
        }
        // Cleared before delegating so callers reading leaveFragment can tell the back key caused
        // the exit.
        leaveFragment = false
        return super.onBackPressed()
    }

    /**
     * Flipper child on display (0 grid, 1 pager); -1 until the first showPage so that call always
     * flips.
     */
    private var currentPage = -1
    /**
     * Pager position last reported by onPageSelected; -1 means no page has been selected yet, so
     * the first selection reports no direction.
     */
    private var currentIndex = -1
    /**
     * Hands the current hit item to the reloader so restoreRequiredItem can rebuild it after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reloader.onSaveInstanceState(item, outState)
    }

    /**
     * Built during construction with this fragment; used by onCreateView to restore the item and
     * by onSaveInstanceState to save it.
     */
    private val reloader =
        ReloadingSupport<L, I, C>(this)

    /**
     * Returns null and builds no view when no MediaCollection can be read from the restored
     * extras. Otherwise it wires the pager, the buttons and the grid, then shows either the start
     * item or the grid.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)

        // The listener stores the reloaded hit item; when it reports an actual reload it calls
        // onResume, which refreshes the toolbar title with the new data.
        val extras = reloader.restoreRequiredItem(
            savedInstanceState,
            object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
                override fun onReloaded(
                    activity: NorviZaActivity,
                    hitList: L?,
                    hitItem: I?,
                    status: RemoteStatus?,
                    bundle: Bundle?,
                    reloaded: Boolean
                ) {
                    item = hitItem
                    if (reloaded) this@GridGalleryFragment.onResume()
                }
            })

        var media: MediaCollection? = null
        if (extras != null) {
            val serial = extras.getSerializable(MEDIA)
            if (serial is MediaCollection) {
                media = serial
            }
            // A missing start index yields -1, which later selects the grid page instead of a
            // pager position.
            startIndex = extras.getInt(FIRST_INDEX, -1)
        }
        if (media == null) {
            return null
        }
        this.media = media

        val res = inflater.inflate(R.layout.fragment_grid_gallery, container, false)
        viewFlipper = res.findViewById(R.id.vf_grid_gallery)
        vpBigPhoto = res.findViewById(R.id.vp_big_photos)

        WipeBase.page("Detailseite_Galerie")
        this.totalVisibleMedia = media.totalCount
        this.totalVisible = totalVisibleMedia

        isThirdpartyMedia = MediaCollection.Type.THIRDPARTY == media.type
        // Both branches give totalVisible, so the adapter count equals the slot count.
        totalActual = if (totalVisible == 1) 1 else totalVisible

        strReportSpam = getString(R.string.report_photo)
        // The wrap-around listener is only attached when there is more than one slot; a single
        // item never needs the edge jumps.
        if (totalActual > 1) {
            vpBigPhoto.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                var pageWasSelected = false
                override fun onPageScrolled(pos: Int, v: Float, i: Int) {}
                override fun onPageSelected(pos: Int) {
                    pageWasSelected = true
                    // Only neighbouring moves (difference of exactly -1 or +1) are reported as
                    // back or forward; jumps made by showItem or the wrap-around land farther away
                    // and report no direction.
                    if (currentIndex > -1) {
                        val dIdx = pos - currentIndex
                        when (dIdx) {
                            -1 -> WipeBase.action("Bildansicht zurück")
                            1 -> WipeBase.action("Bildansicht vor")
                        }
                    }
                    // The argument still refers to the fragment's item, because the new local is
                    // not in scope inside its own initializer.
                    val item =
                        Wipe.DetailTrackItem.createFromHititem(item)
                    Wipe.trackItemView(item, "ds_bildergalerie")
                    // Third-party media reports the image source as a page attribute, using
                    // "andere" when the source has no text. Publisher media only reports whether
                    // the slot holds a video or an image.
                    val idx = pos % totalVisible
                    if (media.type == MediaCollection.Type.THIRDPARTY) {
                        val image : IMediaItem = media.getItemAtIndex(idx)!!
                        var src: String = image.getSource()
                        if (!StringFormatTool.hasText(src)) {
                            src = "andere"
                        }
                        val customAttribute = String.format("DS_Bild_%s", src)
                        WipeBase.setCustomPageAttribute("Detailseite_Galerie", customAttribute)
                    } else {
                        if (media.getItemAtIndex(idx) is Video) {
                            WipeBase.setCustomPageAttribute("Detailseite_Galerie", "DS_Video_Verlag")
                        } else {
                            WipeBase.setCustomPageAttribute("Detailseite_Galerie", "DS_Bild_Verlag")
                        }
                    }
                    // Stored before updating the title so the next selection can compute its step
                    // from this position.
                    currentIndex = pos
                    updateToolbarTitle()
                }

                // Wrap-around: with an adapter count of 7, coming to rest on position 0 jumps to 5
                // and coming to rest on 6 jumps to 1. The inner range therefore never leaves the
                // real items.
                override fun onPageScrollStateChanged(state: Int) {
                    if (state == ViewPager.SCROLL_STATE_IDLE && vpBigPhoto.currentItem == 0) {
                        showItem((vpBigPhoto.adapter?.count ?: 2) - 2)
                        return
                    }
                    if (state == ViewPager.SCROLL_STATE_IDLE && vpBigPhoto.currentItem == (vpBigPhoto.adapter?.count ?: 0) - 1) {
                        showItem(1)
                    }
                }
            })
        }

        // The adapter is created after the counts are set, because its cache size and getCount
        // read them.
        vpBigPhoto.adapter = BigGalleryPagerAdapter()
        ibPrev = res.findViewById(R.id.ib_prev)
        ibPrev?.setOnClickListener(View.OnClickListener {
            // Going back from position 1 gives p = 0, which is redirected to count - 2, the last
            // inner item; with count 7 that is 5.
            val p = vpBigPhoto.currentItem - 1
            if (p <= 0) {
                // the real last item
                showItem((vpBigPhoto.adapter?.count ?: 1) - 1 - 1)
            } else {
                showItem(p)
            }
        })
        ibNext = res.findViewById(R.id.ib_next)
        ibNext!!.setOnClickListener(View.OnClickListener {
            // Going forward into the last position (count - 1) is redirected to position 1; with
            // count 7, pressing next at 5 shows 1.
            val p = vpBigPhoto.currentItem + 1
            if ((vpBigPhoto.adapter?.count ?: 0) - 1 == p) {
                // the fake last item
                showItem(1)
            } else {
                showItem(p)
            }
        })
        val gallery =
            res.findViewById<GridGallery>(R.id.grid_gallery)

        val uploadView = View.inflate(
            context,
            R.layout.view_upload_photos, null
        )
        // The grid's extra upload cell starts the photo upload for the current item, but only if
        // the context resolves to an activity.
        uploadView.setOnClickListener { view: View? ->
            WipeBase.action("FotoUpload_Detailseite_Galerie")
            val hosting =
                ActivityBase.contextToActivityOrNull(
                    context
                ) ?: return@setOnClickListener
            val args = BundleHelper.putHitItemQuery(Bundle(), item)
            ActivityHelper.startPhotoUploadActivity(hosting, args)
        }
        // Grid cells carry their index in customTag or, for plain views, in tag; both are cast to
        // Int.
        gallery.setCustomClickListener { theClickedImageView: View ->
            var pos: Int =
                if (theClickedImageView is ImageViewWithCustomTag) {
                    theClickedImageView.customTag as Int
                } else {
                    theClickedImageView.tag as Int
                }
            // On the first tap an unprepared collection is prepared, the counts are re-read from
            // it and a fresh adapter is set so the pager matches the new size.
            if (!media.isPrepared) {
                media.prepareForScrollGallery()
                totalVisibleMedia = media.totalCount //Prepared!
                totalVisible = totalVisibleMedia
                totalActual = totalVisible
                vpBigPhoto.adapter = BigGalleryPagerAdapter()
            }
            // A prepared collection puts its first real item at pager position 1, so the grid
            // index is shifted by one; grid index 2 opens position 3.
            if (media.isPrepared) {
                pos++
            }
            showItem(pos)
        }
        gallery.setColumnCount(4)
        // One extra cell is reserved for the upload view passed alongside the media.
        val sizeWithUploadView = (totalVisible + 1)
        gallery.setData(sizeWithUploadView, uploadView, null, media)
        gallery.update()
        // A start index is used as a pager position as given, with no +1 shift.
        if (startIndex >= 0) {
            showItem(startIndex)
        } else {
            showPage(0)
        }

        // This is to prevent clicks from 'falling through' the vpBigPhoto pager.
        res.setOnClickListener { }
        return res
    }

    /**
     * Sets the grid title from the item's name; nothing is set when no item was restored.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (item != null) {
            val title = view.findViewById<View>(R.id.grid_title) as TextView
            title.text = item!!.name()
        }
    }

    fun setPagerCurrentItem(pos: Int, smoothScroll: Boolean) {
        vpBigPhoto.setCurrentItem(pos, smoothScroll)
    }

    /**
     * Jumps without animation, refreshes the arrow visibility, then makes sure the pager page is
     * showing.
     */
    private fun showItem(pos: Int) {
        setPagerCurrentItem(pos, false)
        updatePrevNextButtons()
        showPage(1)
    }

    /**
     * Flips and reports tracking only when the page actually changes. The title is refreshed on
     * every call, because the pager position may have changed even when the page did not.
     */
    private fun showPage(page: Int) {
        if (currentPage != page) {
            currentPage = page
            viewFlipper!!.displayedChild = currentPage
            if (currentPage == 0) {
                if (media.type == MediaCollection.Type.THIRDPARTY) {
                    WipeBase.page("Detailseite_Weitere_Galerie")
                    val thirdpartyCount = media.imagesCount
                    // Third-party grid views report the image count in buckets of 1–5, 6–10, 11–15
                    // and 16 or more.
                    if (1 <= thirdpartyCount && thirdpartyCount < 6) {
                        WipeBase.setCustomPageAttribute(
                            "Detailseite_Weitere_Galerie",
                            "DS_Bilder_Extern_1-5"
                        )
                    } else if (thirdpartyCount <= 10) {
                        WipeBase.setCustomPageAttribute(
                            "Detailseite_Weitere_Galerie",
                            "DS_Bilder_Extern_6-10"
                        )
                    } else if (thirdpartyCount <= 15) {
                        WipeBase.setCustomPageAttribute(
                            "Detailseite_Weitere_Galerie",
                            "DS_Bilder_Extern_11-15"
                        )
                    } else {
                        WipeBase.setCustomPageAttribute(
                            "Detailseite_Weitere_Galerie",
                            "DS_Bilder_Extern_16plus"
                        )
                    }
                }
            }
        }
        updateToolbarTitle()
    }

    /**
     * The arrows are hidden when totalVisibleMedia - 2 is at most 1, so 3 entries hide them and 5
     * entries (3 inner items) show them.
     */
    fun updatePrevNextButtons() {
        if (totalVisibleMedia - 2 <= 1) {
            ibPrev!!.visibility = View.INVISIBLE
            ibNext!!.visibility = View.INVISIBLE
        } else {
            ibPrev!!.visibility = View.VISIBLE
            ibNext!!.visibility = View.VISIBLE
        }
    }

    /**
     * Builds one view per slot and keeps it; destroyItem does nothing, so views survive paging and
     * are re-attached on later instantiateItem calls.
     */
    private inner class BigGalleryPagerAdapter : PagerAdapter() {
        /**
         * Grows on demand in instantiateItem; the constructor argument only sets the initial
         * capacity.
         */
        private val inflateds = ArrayList<View?>(totalVisible)

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Positions share a slot when they differ by totalVisible; the list is padded with
            // nulls up to idx so it can be indexed directly.
            val idx = position % totalVisible
            while (inflateds.size <= idx) {
                inflateds.add(null)
            }
            var v = inflateds[idx]
            // A cached view may still be attached to a container, so it is detached first; adding
            // a view that already has a parent throws.
            if (v != null) {
                val parent = v.parent
                if (parent != null && parent is ViewGroup) {
                    parent.removeView(v)
                }
                container.addView(v)
                v.visibility = View.VISIBLE
                return v
            }
            val context = ActivityBase.contextToActivityOrNull(context)
            // In third-party collections slot 0 and slot totalVisibleMedia - 2 show an upload
            // call-to-action instead of a photo; with 8 entries these are slots 0 and 6.
            if (isThirdpartyMedia && (idx == 0 || idx == totalVisibleMedia - 2)) {

                val ctaUploadBinding =
                    ViewCtaUploadPhotoBinding.inflate(
                        LayoutInflater.from(context),
                        null, false
                    )
                val fragment = this@GridGalleryFragment
                ctaUploadBinding.ivUploadPhoto.setOnClickListener {
                    WipeBase.action("FotoUpload_Detailseite_Galerie")
                    ActivityHelper.startPhotoUploadActivity(
                        context!!,
                        BundleHelper.putHitItemQuery(Bundle(), fragment.item)
                    )
                }
                v = ctaUploadBinding.root
            } else {
                val binding = ViewPhotoDetailsBinding
                    .inflate(LayoutInflater.from(context), null, false)

                binding.tvPhotoUserName.visibility = View.VISIBLE
                binding.tvPhotoDateName.visibility = View.VISIBLE
                binding.tvPhotoReport.visibility = View.VISIBLE
                val fragment = this@GridGalleryFragment
                // Works on a serialized deep copy, so preparing it here never changes the
                // fragment's own collection or its counts.
                val media = SerializationUtils.clone(media)
                if (!media.isPrepared) {
                    media.prepareForScrollGallery()
                }
                // The slot is reduced modulo the copy's count before lookup; the copy is prepared
                // if needed, so slots are resolved against the prepared layout.
                val item = media.getItemAtIndex(idx % media.totalCount)
                if (item is Image) {
                    binding.ivPhoto.loadImageIntoView(
                        Image.uncropUrl(item.getLargeURL())
                    )
                    val tvPhotoDescription = binding.tvPhotoDescription
                    tvPhotoDescription.visibility = View.VISIBLE
                    tvPhotoDescription.text = item.get_text()
                    tvPhotoDescription.movementMethod = ScrollingMovementMethod()
                    // Owner collections show a fixed owner caption; other images show the image's
                    // user.
                    binding.tvPhotoUserName.text =
                        if (fragment.media.type == MediaCollection.Type.OWNER) fragment.getString(R.string.photo_from_owner) else item.get_user()
                    val tvPhotoDateName = binding.tvPhotoDateName
                    // For third-party images the caption is built as "am <date> via <source>", and
                    // each part is omitted when it has no text. Other types get an empty caption.
                    if (fragment.media.type == MediaCollection.Type.THIRDPARTY) {
                        val photoDateName = StringBuilder()
                        if (StringFormatTool.hasText(item.get_date())) {
                            photoDateName.append("am ")
                            photoDateName.append(
                                StringFormatTool.formatDateFromUStoGerman(
                                    item.get_date()
                                )
                            )
                            photoDateName.append(" ")
                        }
                        // The source is read from the fragment's own collection at the unreduced
                        // slot, not from the cloned item.
                        if (StringFormatTool.hasText(fragment.media.getItemAtIndex(idx)!!.source)) {
                            photoDateName.append("via ")
                            photoDateName.append(fragment.media.getItemAtIndex(idx)!!.source)
                        }
                        tvPhotoDateName.text = photoDateName.toString()
                    } else {
                        tvPhotoDateName.text = ""
                    }
                    //Verlagsbilder haben kein spamreporting
                    if (fragment.media.type == MediaCollection.Type.THIRDPARTY && StringFormatTool.hasText(
                            item.get_reportSpamURL()
                        ) &&
                        fragment.item is HitItem<*, *, *>
                    ) {
                        // Reached only for third-party images with a report URL and when the
                        // fragment item is a HitItem. The link text is the report string wrapped
                        // in underlined HTML.
                        binding.tvPhotoReport.visibility = View.VISIBLE
                        binding.tvPhotoReport.text =
                            Html.fromHtml(String.format("<a><u>%s</u></a>", fragment.strReportSpam))
                        binding.tvPhotoReport.setOnClickListener {
                            WipeBase.action("Foto_melden")
                            // The report platform is derived from the image's report host and
                            // passed with the image id and the current hit item.
                            val platform =
                                PhotoReportActivity.ESpamReportPlatform.getFromHost(item.reportSpamHost)
                            val imageId = item.imageIdForSpamReport
                            ActivityHelper.startPhotoReport(
                                context!!,
                                platform,
                                imageId,
                                fragment.item!!
                            )
                        }
                    } else {
                        binding.tvPhotoReport.visibility = View.GONE
                    }

                    // Opens the full-screen viewer with the image from the cloned collection, the
                    // clone itself and the current hit item.
                    binding.ivPhoto.setOnClickListener {
                        val image = media.getItemAtIndex(idx % media.totalCount) as Image
                        WipeBase.action("Bildansicht_Vollbild")
                        ImageViewActivity.start(context!!, image, media, fragment.item!!)
                    }
                } else if (item is Video) {
                    // YouTube videos show their thumbnail URL; other videos show their large URL.
                    binding.ivPhoto.loadImageIntoView(
                        if (item.isYoutubeVideo) item.get_thumbnail_url() else item.largeURL
                    )
                    val isOwner = fragment.media.type == MediaCollection.Type.OWNER
                    if (isOwner) {
                        binding.tvPhotoReport.visibility = View.GONE
                        binding.tvPhotoUserName.text = fragment.getString(R.string.video_from_owner)
                    }
                    binding.ibPhotoOverlay.visibility = View.VISIBLE

                    //Videos sollen immer im NorviZa Videoscreen gestartet werden unabhängig ob third oder owner
                    binding.ivPhoto.setOnClickListener {
                        // Both tracking libraries are told another page opens. The detail action
                        // is reported only when Wipe allows tracking for this item, then the video
                        // screen starts.
                        AgofTracking.onOtherPageOpened()
                        ZensusTracking.onOtherPageOpened()
                        if (Wipe.canTrackDetail(fragment.item)) {
                            Wipe.detailAction(
                                "Video abspielen",
                                Wipe.DetailTrackItem.createFromHititem(fragment.item),
                                "details"
                            )
                        }
                        VideoActivity.start(context!!, item)
                    }
                }
                v = binding.root
            }
            // Cached under the reduced slot so every position mapping to it reuses this view.
            inflateds[idx] = v
            container.addView(v)
            return v!!
        }

        /**
         * The wrap-around edge positions and the inner positions all count toward this number.
         */
        override fun getCount() : Int{
            return totalActual
        }

        /**
         * instantiateItem returns the view itself as the key, so identity is the match.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return obj === view
        }

        /**
         * Left empty on purpose so cached views are kept; instantiateItem re-parents them.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // prevents destruction
        }

        /**
         * Resolves the URL, then loads it with Glide scaled to the shared measured size, using a
         * transparent placeholder and error drawable and a download listener tagged "Galeriebild".
         */
        private fun ImageView.loadImageIntoView(url: String) {
            // With the simulated-error flag set, the last six characters are dropped from the URL;
            // otherwise Utils.addHTTPSSuffixToURL adjusts it.
            val url = if (GlobalConstants.LAUNCH_OTHER_SIMULATED_ERRORS) {
                url.substring(0, url.length - 6)
            } else {
                Utils.addHTTPSSuffixToURL(url)
            }
            // While no size is known, the load waits for a global layout pass of this view. That
            // size is then stored for all later loads.
            if (ivH == 0 || ivW == 0) {
                val url1 = url
                this.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        ivW = this@loadImageIntoView.width
                        ivH = this@loadImageIntoView.height
                        // The listener removes itself once either dimension is positive, so it
                        // loads exactly once; passes with both at zero keep it waiting.
                        if (ivW > 0 || ivH > 0) {
                            this@loadImageIntoView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            Glide.with(this@GridGalleryFragment).load(url1).fitCenter()
                                .override(ivW, ivH).placeholder(R.drawable.transparent)
                                .error(R.drawable.transparent)
                                .listener(ImageHelper.getDownloadListener(url1, "Galeriebild"))
                                .into(this@loadImageIntoView)
                        }
                    }
                })
            } else {
                // Size already known from an earlier layout, so the load starts at once.
                Glide.with(this@GridGalleryFragment).load(url).fitCenter().override(ivW, ivH)
                    .placeholder(R.drawable.transparent)
                    .error(R.drawable.transparent)
                    .listener(ImageHelper.getDownloadListener(url, "Galeriebild"))
                    .into(this)
            }
        }
    }

    /**
     * Returns early before onCreateView has set up the pager, since onResume can run first.
     */
    override fun updateToolbarTitle() {
        if (!this::vpBigPhoto.isInitialized) return
        when (currentPage) {
            // Grid page: a prepared collection shows totalVisibleMedia - 3, an unprepared one the
            // raw count.
            0 -> {
                if (media.isPrepared) {
                    (activity as ActivityBase?)!!.setToolbarTitle(
                        getString(
                            R.string.details_header_photos_count_thirdparty,
                            totalVisibleMedia - 3
                        )
                    )
                } else {
                    (activity as ActivityBase?)!!.setToolbarTitle(
                        getString(
                            R.string.details_header_photos_count_thirdparty,
                            totalVisibleMedia
                        )
                    )
                }
            }
            else -> {
                // Pager page, third-party: upload slots get the "add photos" title; other slots
                // show idx of totalVisibleMedia - 3, and slots past that count show 1.
                val idx = vpBigPhoto.currentItem % totalVisible
                if (isThirdpartyMedia && (idx == 0 || idx == totalVisibleMedia - 2)) {
                    (activity as ActivityBase?)!!.setToolbarTitle(getString(R.string.add_photos))
                } else if (isThirdpartyMedia) {
                    (activity as ActivityBase?)!!.setToolbarTitle(
                        getString(
                            R.string.x_from_y,
                            if (idx > totalVisibleMedia - 3) 1 else idx,
                            totalVisibleMedia - 3
                        )
                    )
                } else if (idx == 0) {
                    // Publisher media with 7 entries: position 0 shows "5 of 5" (the copy of the
                    // last item) and position 6 shows "1 of 5" (the copy of the first). Position 3
                    // shows "3 of 5". A single entry shows "1 of 1".
                    if (totalActual == 1) {
                        (activity as ActivityBase?)!!.setToolbarTitle(
                            getString(
                                R.string.x_from_y,
                                totalVisibleMedia,
                                totalVisibleMedia
                            )
                        )
                    } else {
                        (activity as ActivityBase?)!!.setToolbarTitle(
                            getString(
                                R.string.x_from_y,
                                totalVisibleMedia - 2,
                                totalVisibleMedia - 2
                            )
                        )
                    }
                } else if (idx > totalVisibleMedia - 2) {
                    (activity as ActivityBase?)!!.setToolbarTitle(
                        getString(
                            R.string.x_from_y,
                            1,
                            totalVisibleMedia - 2
                        )
                    )
                } else {
                    (activity as ActivityBase?)!!.setToolbarTitle(
                        getString(
                            R.string.x_from_y,
                            if (idx > totalVisibleMedia - 2) 1 else idx,
                            totalVisibleMedia - 2
                        )
                    )
                }
            }
        }
    }

    /**
     * Refreshes the title on every resume, including the call made by the reloader after a reload.
     */
    override fun onResume() {
        super.onResume()
        updateToolbarTitle()
    }

    /**
     * The same DoubleClickAvoidance call is made on pause, stop and destroy, each with the current
     * activity.
     */
    override fun onPause() {
        super.onPause()
        DoubleClickAvoidance.delegateOnResumeToSupport(activity)
    }

    override fun onStop() {
        super.onStop()
        DoubleClickAvoidance.delegateOnResumeToSupport(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        DoubleClickAvoidance.delegateOnResumeToSupport(activity)
    }

    /**
     * Clears all existing entries before the base class builds the menu for this fragment.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    companion object {
        val TAG = GridGalleryFragment::class.java.simpleName
        /**
         * Argument keys are prefixed with the class's simple name.
         */
        private val FIRST_INDEX = GridGalleryFragment::class.java.simpleName + "_FIRST_INDEX"
        private val MEDIA = GridGalleryFragment::class.java.simpleName + "_MEDIA"
        fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> createGridGalleryFragment(
            item: I, startIndex: Int, media: MediaCollection?
        ): GridGalleryFragment<L, I, C> {
            // Passing a startIndex of -1 opens the fragment on the grid; any other value is used
            // directly as the first pager position.
            val f = GridGalleryFragment<L, I, C>()
            val args = Bundle()
            args.putSerializable(MEDIA, media)
            BundleHelper.putHitItemQuery(args, item)
            args.putInt(FIRST_INDEX, startIndex)
            f.setArguments(args)
            return f
        }
    }
}
