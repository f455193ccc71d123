/*
 * Hosts a MovieFragment on a phone screen with a white status bar and dark icons, handing the
 * fragment the launching intent's extras as its arguments. The fragment is created only on a fresh
 * start. After recreation, onResumeFragments looks the restored instance up by tag so
 * movieFragment again points at the live fragment. start copies the given bundle into the intent
 * before launching.
 */
package de.norviza.android.activities.smartphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import de.norviza.android.R
import de.norviza.android.fragments.MovieFragment

/**
 * A movie's details and showtimes on a phone; the tablet twin MovieActivityTablet adds the cinema map.
 */
class MovieActivityPhone : NorviZaActivityPhone() {

    @JvmField
    var movieFragment: MovieFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        // The system-bar flag must be set and translucency cleared for statusBarColor to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // white status bar with dark status bar icons
        window.statusBarColor = resources.getColor(R.color.white)
        // Assigning replaces any other system UI visibility flags with the light-status-bar flag
        // alone.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // After recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            movieFragment = MovieFragment()
            movieFragment!!.setArguments(getIntent().getExtras())
            replaceFragment(movieFragment!!, MovieFragment.TAG)
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        if (isRecreated) {
            movieFragment = supportFragmentManager.findFragmentByTag(MovieFragment.TAG) as MovieFragment?
        }
    }

    companion object {

        fun start(context: Context, args: Bundle?) {
            val i = Intent(context, MovieActivityPhone::class.java)
            // args must not be null; a null bundle throws here before the activity is started.
            i.putExtras(args!!)
            context.startActivity(i)
        }
    }
}
