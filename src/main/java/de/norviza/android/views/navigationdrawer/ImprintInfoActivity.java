/*
 * Shows the imprint screen. On creation it sets the title, passes the page name to Wipe and starts
 * an imprint request behind a progress dialog. The result is turned into HTML on a background
 * thread, formatted into the imprint text resource and shown on the UI thread. If the request
 * yields nothing usable, the screen closes.
 */
package de.norviza.android.views.navigationdrawer;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import de.norviza.android.R;
import de.norviza.android.searchtools.RequestFactory;
import de.norviza.android.searchtools.SearchActions;
import de.norviza.android.searchtools.SearchResultListener;
import de.norviza.android.tracking.Wipe;
import de.mellalor.oetb_search.results.ImprintResult;
import de.mellalor.oetb_search.results.support.xml_objects.CompanyOffices;
import de.mellalor.search_service.IReadRequest;

public class ImprintInfoActivity extends NavigationDrawerViewItem {

    /**
     * The base-class setup hooks for orientation, action bar and fragment handling are overridden
     * to do nothing here.
     */
    @Override
    protected void setOrientation() {
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    protected void initFragmentHandler() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.info_imprint));

        Wipe.page("Impressum");

        getImprintContent();

    }

    private void getImprintContent() {

        showProgressDialog( R.string.info_imprint_loading,  new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        SearchActions searchActions = new SearchActions();
        IReadRequest iReadRequest = RequestFactory.getImprintSearchRequest();

        searchActions.startSearch(this, iReadRequest, new SearchResultListener<ImprintResult, IReadRequest>() {
            @Override
            public void onSearchResult(int mId, ImprintResult imprintResult, final IReadRequest iReadRequest) {
                if (imprintResult != null) {

                    // The HTML is built in doInBackground, off the UI thread; onPostExecute then
                    // sets the text and dismisses the dialog on the UI thread.
                    new AsyncTask<ImprintResult,Void,String>(){

                        @Override
                        protected String doInBackground(ImprintResult... result) {
                            ImprintResult imprintResult = result[0];

                            String mainOfficeAddress = imprintResult.get_detemedien_company_info().get_main_office().toHtml();

                            String otherOficesAddresses = "";

                            // Office blocks are appended in list order with no separator between
                            // them; with an empty list the second format argument is an empty
                            // string.
                            for (CompanyOffices companyOffices : imprintResult.get_other_companies_info()) {

                                otherOficesAddresses = otherOficesAddresses + companyOffices.get_main_office().toHtml();

                            }

                            // The main office HTML fills the first placeholder of the resource and
                            // the joined other offices fill the second.
                            return getString(R.string.info_imprint_content, mainOfficeAddress, otherOficesAddresses);
                        }

                        @Override
                        protected void onPostExecute(String content) {
                            setContentTextView( content );
                            dismissProgressDialog();
                        }
                    }.execute(imprintResult);

                } else {
                    // On a null result the error text is set, the dialog dismissed and the
                    // activity finished in that order.
                    setContentTextView(getString(R.string.info_imprint_content_error));
                    dismissProgressDialog();
                    finish();
                }
            }

            // A failed search closes the screen without setting any text.
            @Override
            public void onSearchError(int mId) {
                dismissProgressDialog();
                finish();
            }
        }, null);
    }
}
