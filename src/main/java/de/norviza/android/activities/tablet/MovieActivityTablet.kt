/*
 * Shows a movie on tablets: a MovieFragment goes in the main slot and a cinema DetailMapFragment
 * in the extended slot, and both get the launching intent's extras as arguments. Callers launch it
 * through start, which puts the given Bundle into the intent. On first creation onCreate builds
 * both fragments; after recreation onResumeFragments looks them up by tag instead.
 */
package de.norviza.android.activities.tablet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import de.norviza.android.R
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.fragments.DetailMapFragment
import de.norviza.android.fragments.LocationDiscoverMapFragment
import de.norviza.android.fragments.MovieFragment
import de.cyrilin.localtops.client.model.Cinema

class MovieActivityTablet : NorviZaActivityTablet() {
    
    @JvmField
    var movieFragment: MovieFragment? = null
    @JvmField
    var mapFragment: DetailMapFragment<*, *, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        // Drawing system bar backgrounds and clearing translucent status are both needed for the
        // statusBarColor assignment below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // white status bar with dark status bar icons
        window.statusBarColor = resources.getColor(R.color.white)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val view: View = findViewById(android.R.id.content)
        // Combines with the content view's existing flags, unlike the assignment above, which
        // replaces the decor view's flags.
        view.systemUiVisibility = view.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        hideFindLocation()

        // When state is being restored, the fragments are not created here, and the fields are
        // filled later by onResumeFragments.
        if (savedInstanceState == null) {
            movieFragment = MovieFragment()
            movieFragment!!.setArguments(getIntent().getExtras())
            replaceFragment(movieFragment!!, MovieFragment.TAG)

            mapFragment = DetailMapFragment<CinemaHitList, CinemaItem, Cinema>()
            mapFragment!!.setArguments(getIntent().getExtras())
            replaceExtendedFragment(mapFragment!!, LocationDiscoverMapFragment.TAG)
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        if (isRecreated) {
            movieFragment = supportFragmentManager.findFragmentByTag(MovieFragment.TAG) as MovieFragment?
            mapFragment = supportFragmentManager.findFragmentByTag(DetailMapFragment.TAG) as DetailMapFragment<*, *, *>?
        }
    }

    companion object {

        fun start(context: Context, args: Bundle?) {
            val i = Intent(context, MovieActivityTablet::class.java)
            // args must be non-null; a null Bundle throws NullPointerException here.
            i.putExtras(args!!)
            context.startActivity(i)
        }
    }
}
