/*
 * Loads the imprint through a hidden search and shows it as formatted content in a
 * navigation-drawer screen. onCreate sets the title, records the page with WipeBase, then reads
 * imprintContent, whose getter shows the progress UI and starts the search with an anonymous
 * listener. When a result arrives, the listener builds the text from the company info on the IO
 * dispatcher inside lifecycleScope and sets it on the main thread if the coroutine is still
 * active. With no result it shows an error text and finishes the activity. Both branches of the
 * listener dismiss the progress UI.
 */
package de.norviza.android.activities

import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import de.norviza.android.R
import de.norviza.android.application.GlobalConstants
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.RequestFactory
import de.norviza.android.searchtools.SearchActions
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.views.navigationdrawer.NavigationDrawerViewItem
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.oetb_search.results.ImprintResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImprintInfoActivity : NavigationDrawerViewItem() {

    /**
     * Overridden with empty bodies, so this activity does nothing for orientation, fragment
     * handler or action bar setup.
     */
    override fun setOrientation() {}
    override fun initFragmentHandler() {}
    override fun initActionBar() {}

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.info_imprint)
        setTitle(title)
        WipeBase.page("Impressum")
        // Reading the property runs its getter, which starts the load; the value itself is Unit
        // and is discarded.
        imprintContent
    }

    // loads the imprint and shows it once the search has answered
    val imprintContent: Unit
        get() {
            showProgressUI()
            val request = RequestFactory.getImprintSearchRequest()
            // The activity is passed as the third argument and the listener as the fourth; the
            // listener also captures the request built above for its error logging.
            SearchActions.hidden.startSearch(
                QueryClientInfo.empty,
                request,
                this,
                object : SearchResultListener<ImprintResult, ImprintResult> {
                    override fun onSearchResult(
                        query: Query<ImprintResult, ImprintResult>?,
                        aggregatedResult: ImprintResult?,
                        oeResult: ImprintResult?,
                        status: RemoteStatus?,
                        ex: Exception?
                    ) {
                        // Only a null status is handled; any non-null status ends the callback
                        // here with no change to the UI.
                        if (status != null) return
                        if (oeResult != null) {
                            lifecycleScope.launch {
                                try {
                                    val content = withContext(Dispatchers.IO) {
                                        val result = oeResult
                                        val request = request
                                        // The error is logged when the result carries error text
                                        // or when the simulated-error flag set in IntroActivity's
                                        // debug path is on; building the content still continues
                                        // afterwards.
                                        if (GlobalConstants.LAUNCH_OTHER_SIMULATED_ERRORS || StringFormatTool.hasText(
                                                result.get_error_message()
                                            )
                                        ) {
                                            EarlyDetection.log(
                                                Conspicuity.LevelEnum.ERROR,
                                                Conspicuity.ContextEnum.ALLGEMEIN,
                                                Conspicuity.CategoryEnum.CONNECTION,
                                                EDDatasource.from(
                                                    request,
                                                    Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE
                                                ),
                                                "FEHLER: Laden von Impressum: {}",
                                                result.get_error_message()
                                            )
                                        }
                                        // The format resource receives the main office, then the
                                        // other companies, then the marketing company, which is
                                        // not the order they are built in.
                                        val mainCompany =
                                            result.get_detemedien_company_info().get_main_office()
                                                .toHtml()
                                        var othersCompanies = ""
                                        val builderMain = result.get_marketing_company_info()
                                            .get_main_office().toHtml()
                                        // Each other company's main office HTML is appended in
                                        // list order; an empty list gives an empty second
                                        // argument, and two entries give both blocks joined with
                                        // nothing between them.
                                        for (companies in result.get_other_companies_info()) {
                                            othersCompanies += companies.get_main_office().toHtml()
                                        }
                                        getString(
                                            R.string.info_imprint_content,
                                            mainCompany,
                                            othersCompanies,
                                            builderMain
                                        )
                                    }
                                    // The text is only set while the coroutine is still active;
                                    // lifecycleScope is cancelled when the activity is destroyed.
                                    if (isActive) {
                                        setContentTextView(content)
                                    }
                                } catch (ignored: Exception) {
                                }
                                // Runs after the try/catch, so the progress UI is dismissed
                                // whether building the content succeeded or threw.
                                dismissProgressUI()
                            }
                        } else {
                            // Handle Error
                            setContentTextView(getString(R.string.info_imprint_content_error))
                            dismissProgressUI()
                            // With no result the error text is set and the activity is finished
                            // right after.
                            finish()
                        }
                    }
                }
            )
        }
}
