/*
 * Hosts a SearchFromHereFragment under a fixed toolbar title and passes it the caller's bundle
 * with the map flag set to true. The fragment is created only on a first start. After recreation,
 * onResumeFragments finds the fragment restored by the fragment manager by its tag, so sfhFragment
 * points at it again. Back presses and the toolbar home item go to that fragment before the
 * superclass handles them. Tapped hits are handed to ActivityHelper to open the detail screen.
 */
package de.norviza.android.activities.smartphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.fragments.SearchFromHereFragment
import de.norviza.android.libraries.tracking.WipeBase

class SearchFromHereActivity<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> :
    NorviZaActivityPhone() {
    /**
     * Set in onCreate only on a first start. After recreation it stays null until
     * onResumeFragments looks it up by tag.
     */
    var sfhFragment: SearchFromHereFragment<*, *, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        val title: String = this.getString(R.string.details_search_from_here)
        setToolbarTitle(title)

        val args = intent.getBundleExtra(BUNDLE_INFO)
        // Skipped on recreation, so no second fragment is stacked over the one the fragment
        // manager restores.
        if (savedInstanceState == null) {
            if (args != null) {
                // The flag goes into the intent's own bundle. With no bundle, the fragment gets
                // null arguments and no flag.
                args.putBoolean(SearchFromHereFragment.BOOLKEY_SHOULD_SHOW_MAP, true)
            }
            val fragment = SearchFromHereFragment<L, I, C>()
            fragment.arguments = args
            this.sfhFragment = fragment
            replaceFragment(fragment, SearchFromHereFragment.TAG)
        }

        // Tracked on every onCreate, recreations included.
        WipeBase.page("Von hier aus suchen")

        findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        if (isRecreated) {
            val fm = this.getSupportFragmentManager()
            this.sfhFragment =
                (fm.findFragmentByTag(SearchFromHereFragment.TAG) as SearchFromHereFragment<*, *, *>?)
        }
    }

    override fun backPressed() {
        if (sfhFragment != null) {
            (sfhFragment!!.onBackPressed())
        }
        super.backPressed()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (sfhFragment != null) {
                (sfhFragment!!.onOptionsItemSelected(item))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showDetailItem(
        hitlist: LL,
        position: Int
    ) {
        // Delegates to ActivityHelper with this activity as host, the given hit list and position,
        // and null as the last argument.
        ActivityHelper.startDetailActivityForResult(this, hitlist, position, null)
    }

    companion object {
        const val BUNDLE_INFO: String = "bundle_info"

        fun start(ctx: Context, args: Bundle?) {
            val intent = Intent(ctx, SearchFromHereActivity::class.java)
            // The whole bundle is nested under BUNDLE_INFO, and onCreate reads it back with
            // getBundleExtra.
            intent.putExtra(BUNDLE_INFO, args)
            ctx.startActivity(intent)
        }
    }
}
