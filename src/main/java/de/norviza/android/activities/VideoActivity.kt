/*
 * Plays a video full screen in a VideoView with a MediaController, or hands YouTube videos to the
 * YouTube app or to WebViewActivity. start guards against a double launch with a static flag that
 * is checked and set under the class lock. The flag is cleared in onStop, when onCreate finishes
 * early, or right after a YouTube hand-off. On the first create the URL comes from a bundle nested
 * in the intent; after recreation it comes from saved state. The playback position is captured in
 * onPause, saved with the URL, and restored with seekTo in onResume.
 */
package de.norviza.android.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.MediaController
import android.widget.VideoView

import de.norviza.android.R
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance.ActivityDoubleClickAvoidanceSupport
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance.SupportsDoubleClickAvoidance
import de.mellalor.oetb_search.results.support.xml_objects.Video

class VideoActivity : Activity(), SupportsDoubleClickAvoidance {

    override val activityDoubleClickAvoidanceSupport = ActivityDoubleClickAvoidanceSupport()
    /**
     * Playback position in milliseconds as reported by VideoView; 0 means playback starts from the
     * beginning.
     */
    private var videoPosition = 0
    private var vView: VideoView? = null
    private var url: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window: Window = window // in Activity's onCreate() for instance
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)
        // ANDing with the inverted flag clears only the light-status-bar bit and keeps the other
        // visibility flags, so status bar icons are drawn light on the coloured bar.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        setContentView(R.layout.activity_video)
        val mediaCtrl = MediaController(this)
        vView = findViewById<View>(R.id.details_videoview) as VideoView?
        if (savedInstanceState != null) {
            videoPosition = savedInstanceState.getInt(VIDEO_POSITION)
            url = savedInstanceState.getString(VIDEO_URL)
        } else {
            // The URL is nested in a bundle under URL, which mirrors how start builds the intent.
            val videobundle = intent.getBundleExtra(URL)
            url = videobundle?.getString(VIDEO_URL)
        }

        if (!StringFormatTool.hasText(url)) {
            // The flag has to be cleared here, because an activity that calls finish inside
            // onCreate goes straight to onDestroy and never reaches onStop.
            synchronized(VideoActivity::class.java) {
                isActivityCurrentlyRunning = false
            }
            finish()
            return
        }

        vView?.setVideoPath(url)
        vView?.setMediaController(mediaCtrl)
        vView?.requestFocus()
        mediaCtrl.bringToFront()
        AgofTracking.onVideoPlaying()
        ZensusTracking.onVideoPlaying()
    }

    override fun onResume() {
        super.onResume()
        // Resumes from the position captured in the last onPause, or from 0 on the first run.
        vView?.seekTo(videoPosition)
        vView?.start()
        activityDoubleClickAvoidanceSupport.onResume()
    }

    override fun onPause() {
        // The position is read before stopPlayback, because stopPlayback releases the player.
        vView?.currentPosition?.let { videoPosition = it }
        vView?.stopPlayback()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Clearing the flag here lets a later start call launch the activity again.
        synchronized(VideoActivity::class.java) {
            isActivityCurrentlyRunning = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(VIDEO_POSITION, videoPosition)
        outState.putString(VIDEO_URL, url)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private val TAG = VideoActivity::class.java.simpleName
        /**
         * Prefixed with the simple class name, for example VideoActivity_VIDEO_POSITION.
         */
        private val VIDEO_POSITION = "${TAG}_VIDEO_POSITION"
        private val VIDEO_URL = "${TAG}_VIDEO_URL"
        private const val URL = "url"

        /**
         * Guards against launching twice, for example from a double tap; it is reset in onStop, when
         * onCreate finishes early, or right after a YouTube hand-off.
         */
        private var isActivityCurrentlyRunning = false

        fun start(context: Context, vd: Video) {
            synchronized(VideoActivity::class.java) {
                // The check and the set happen under one lock, so of two near-simultaneous calls
                // only the first proceeds and the second returns without doing anything.
                if (!isActivityCurrentlyRunning) {
                    isActivityCurrentlyRunning = true
                } else {
                    return
                }
            }

            if (vd.isYoutubeVideo) {
                // A null launch intent is treated as the app not being installed.
                val youtubeAppIsInstalled = context.packageManager.getLaunchIntentForPackage("com.google.android.youtube") != null
                if (youtubeAppIsInstalled) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(vd.get_video_url()))
                    intent.setPackage("com.google.android.youtube")
                    context.startActivity(intent)
                } else {
                    WebViewActivity.start(context, vd.get_video_url())
                }

                // Cleared immediately, because no VideoActivity is created on this path to clear
                // the flag in onStop.
                synchronized(VideoActivity::class.java) {
                    isActivityCurrentlyRunning = false
                }
            } else {
                // On this path the flag stays set until the new activity stops or finishes early.
                val intent = Intent(context, VideoActivity::class.java)

                val videoBundle = Bundle()
                videoBundle.putString(VIDEO_URL, vd.get_video_url())
                intent.putExtra(URL, videoBundle)
                context.startActivity(intent)
            }
        }
    }
}
