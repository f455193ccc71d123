/*
 * Shows one of three legal pages (privacy, terms of use or netiquette) as a web view inside the
 * navigation-drawer screen. The caller picks the page through the companion start, which stores
 * the choice in a static field and then launches the activity; onCreate reads that field, so the
 * mode must be set before the activity is created. Each branch sets the title, reports a page open
 * to AgofTracking and loads the page URL, and two of them also report a page name to WipeBase.
 */
package de.norviza.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import de.norviza.android.R
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.views.navigationdrawer.NavigationDrawerViewItem

class LegalInfoActivity : NavigationDrawerViewItem() {
    enum class EViewMode {
        PRIVACY, TOU, NETIQUETTE
    }

    override fun setOrientation() {
    }

    override fun initFragmentHandler() {
    }

    override fun initActionBar() {}
    override fun onStart() {
        super.onStart()
        showConsentScreen(false, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val previewTitle: String
        when (mode) {
            EViewMode.NETIQUETTE -> {
                previewTitle = getString(R.string.info_netiquette)
                setTitle(previewTitle)
                AgofTracking.onOtherPageOpened()
                setContentWebViewWithUrl("https://www.directory.example/netiquette", previewTitle)
            }
            EViewMode.TOU -> {
                previewTitle = getString(R.string.info_termsofuse)
                setTitle(previewTitle)
                AgofTracking.onOtherPageOpened()
                setContentWebViewWithUrl("https://mobile.directory.example/nutzungsbedingungen.html?noConsent", previewTitle)
                WipeBase.page("Nutzungsbedingungen")
            }
            else -> {
                previewTitle = getString(R.string.info_privacy)
                setTitle(previewTitle)
                AgofTracking.onOtherPageOpened()
                setContentWebViewWithUrl("https://mobile.directory.example/datenschutz_android.html?noConsent", previewTitle)
                WipeBase.page("Datenschutzerklärung")
            }
        }
    }

    companion object {
        /**
         * Static, so every instance shares it, and it keeps the last mode passed to start.
         */
        private var mode = EViewMode.PRIVACY

        fun start(ctx: Context, viewMode: EViewMode) {
            val infoActivityIntent = Intent(ctx, LegalInfoActivity::class.java)
            // Set before startActivity so that onCreate of the new instance already sees the
            // requested page.
            mode = viewMode
            ctx.startActivity(infoActivityIntent)
        }
    }
}
