/*
 * Runs the phone search screen with a blue status bar, and shows a suggestions fragment on top of
 * the search when an alternative result arrives. start() puts two boolean extras into the intent,
 * and onCreate reads them into radius and showReverse. A new search fragment picks reverse or
 * standard mode on its first resume. onResumeFragments applies the radius choice once and then
 * sets it to DEFAULT, so later resumes leave the fragment alone. ssf is non-null while a
 * suggestions fragment is tracked as open, and home and back both clear it.
 */
package de.norviza.android.activities.smartphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import de.norviza.android.R
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.fragments.SearchSuggestionsFragment
import de.norviza.android.fragments.StandardSearchFragment
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance

class StandardSearchActivityPhone : NorviZaActivityPhone() {
    private var standardSearch: StandardSearchFragment? = null
    private var ssf: SearchSuggestionsFragment? = null
    /**
     * DEFAULT means the radius choice has already been applied, or there is nothing left to apply.
     */
    private var radius: RadiusState = RadiusState.FALSE
    private var showReverse = false

    enum class RadiusState {
        TRUE, FALSE, DEFAULT
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val window = window
        // Status bar colour only takes effect when the window draws the system bar background and
        // the status bar is not translucent, so both flags are set before the colour.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)
        val decor = window.decorView
        val ui = decor.systemUiVisibility
        // this flag means that we don't want a light status bar, meaning(!) the dark areas will be blue and the icons will be white.
        val uiFlag = ui and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        decor.systemUiVisibility = uiFlag
        // After recreation the fragment manager has restored the fragment, so it is found by tag
        // instead of adding a second one; the resume listener is not registered again in that
        // case.
        if (savedInstanceState != null) {
            standardSearch = supportFragmentManager.findFragmentByTag(StandardSearchFragment.TAG) as StandardSearchFragment?
        } else {
            val fragment = StandardSearchFragment()
            // The lambda reads showReverse when it runs, not when it is created, so it sees the
            // value set at the end of onCreate if the fragment resumes after that.
            fragment.setFragmentResumeListener {
                if (showReverse) {
                    fragment.showReverse()
                } else {
                    fragment.showStandard()
                }
                // The listener replaces itself with a no-op, so the mode is chosen only on the
                // first resume.
                fragment.setFragmentResumeListener {}
            }
            fragment.setTakeWhereAsUserDefined(false)
            replaceFragment(fragment, StandardSearchFragment.TAG)
            standardSearch = fragment
        }
        // A missing extra counts as false, so without extras radius becomes FALSE and showReverse
        // false.
        radius = if (intent.getBooleanExtra(KEY_RADIUS, false)) {
            RadiusState.TRUE
        } else {
            RadiusState.FALSE
        }
        showReverse = intent.getBooleanExtra(KEY_REVERSE, false)
    }

    public override fun onResumeFragments() {
        super.onResumeFragments()
        // Example: the intent has radius=true, so the first call runs setRadiusSearch(true); the
        // state then becomes DEFAULT and later calls do nothing. When isRecreated is true the
        // choice is skipped but still reset.
        if (!isRecreated) when (radius) {
            RadiusState.TRUE -> standardSearch?.setRadiusSearch(true)
            RadiusState.FALSE -> standardSearch?.setRadiusSearch(false)
            RadiusState.DEFAULT -> {}
        }
        radius = RadiusState.DEFAULT
    }

    /**
     * A null list is ignored. Each non-null list adds a new suggestions fragment, and ssf points
     * to the newest one.
     */
    override fun showAltResult(shl: SubscriberHitList?) {
        if (shl != null) {
            val fragment = SearchSuggestionsFragment()
            fragment.setFragmentResumeListener {
                DoubleClickAvoidance.delegateOnResumeToSupport(this)
                // ssf is assigned after addFragment, so at resume time it refers to this fragment.
                ssf?.let { it.updateSearchSuggestions(shl) }
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(
                        currentFocus?.windowToken,
                        0
                    )
                // Clears the listener so suggestions are not applied again and the keyboard is not
                // hidden again on later resumes.
                ssf?.setFragmentResumeListener {}
            }
            addFragment(fragment, SearchSuggestionsFragment.TAG)
            ssf = fragment
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // Home closes the suggestions fragment and consumes the event only while one is
            // tracked; otherwise the base class handles it.
            android.R.id.home -> return if (ssf != null) {
                closeTopFragment()
                ssf = null
                true
            } else {
                super.onOptionsItemSelected(item)
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only forgets ssf; the base class performs the actual back navigation.
     */
    override fun backPressed() {
        if (ssf != null) {
            ssf = null
        }
        super.backPressed()
    }

    companion object {
        const val KEY_RADIUS = "radius"
        const val KEY_REVERSE = "openreverse"

        fun start(context: Context, radius: Boolean, openReverse: Boolean) {
            val intent = Intent(context, StandardSearchActivityPhone::class.java)
            intent.putExtra(KEY_REVERSE, openReverse)
            intent.putExtra(KEY_RADIUS, radius)
            context.startActivity(intent)
        }
    }
}
