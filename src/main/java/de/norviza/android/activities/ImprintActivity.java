/*
 * Shows the imprint page. onCreate records page tracking, hides the action bar, shows a
 * cancellable progress dialog and starts an imprint search. When a result arrives, showImprintText
 * builds the formatted text on a worker thread and passes it through a Handler to
 * IncomingHandlerCallback, which styles the TextView and sets the text. On an error or a null
 * result the activity finishes. The thread field is shared with the cancel listener so that
 * cancelling the dialog can interrupt the worker.
 */
package de.norviza.android.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.searchtools.RequestFactory;
import de.norviza.android.searchtools.SearchActions;
import de.norviza.android.searchtools.SearchResultListener;
import de.norviza.android.tools.ImprintTool;
import de.norviza.android.tracking.AgofTracking;
import de.norviza.android.tracking.Wipe;
import de.mellalor.oetb_search.results.ImprintResult;
import de.mellalor.search_service.IReadRequest;

public class ImprintActivity extends ActivityBase {
    /**
     * Written only by the handler callback; it is assigned in onCreate before the search starts.
     */
    private TextView tv;
    /**
     * Stays null until a search result starts the worker, which is why the cancel listener checks
     * it.
     */
    private Thread thread;

    public static void start(Context context) {
        Intent intent = new Intent(context, ImprintActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Wipe.page("Impressum");
        AgofTracking.onOtherPageOpened();

        setContentView(R.layout.activity_imprint);
        tv = (TextView) findViewById(R.id.tv_imprint);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // Cancelling only interrupts a running worker; this listener does not cancel the search
        // request itself.
        showProgressDialog(R.string.imprint_loading, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (thread != null)
                    thread.interrupt();
            }
        });

        SearchActions searchActions = new SearchActions();
        searchActions.startSearch(this, RequestFactory.getImprintSearchRequest(),
                new SearchResultListener<ImprintResult, IReadRequest>() {

                    public void onSearchResult(int searchAction, ImprintResult result, IReadRequest searchRequest) {
                        dismissProgressDialog();

                        // A null result is handled like an error, so the screen closes instead of
                        // staying empty.
                        if (result != null) {
                            showImprintText(result);
                        } else {
                            finish();
                        }
                    }

                    public void onSearchError(int searchAction) {
                        dismissProgressDialog();
                        finish();
                    }

                }, null);

    }

    private void showImprintText(final ImprintResult result) {
        // A Handler built this way binds to the looper of the calling thread, and its callback
        // writes to tv, so showImprintText must be called on the UI thread.
        final Handler mIncomingHandler = new Handler(new IncomingHandlerCallback());

        thread = new Thread(new Runnable() {

            public void run() {
                // The text is built off the UI thread and travels to the handler as msg.obj.
                SpannableStringBuilder span = ImprintTool.getImprintText(result, ImprintActivity.this);

                Message msg = new Message();
                msg.obj = span;
                mIncomingHandler.sendMessage(msg);
                ImprintActivity.this.dismissProgressDialog();
            }
        });

        thread.start();
    }

    class IncomingHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // The instanceof check also skips a null obj; true is returned in every case, so the
            // message always counts as handled.
            if (message.obj instanceof SpannableStringBuilder) {
                tv.setTextColor(Color.BLACK);
                tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                tv.setText((SpannableStringBuilder) message.obj);
            }
            return true;
        }

    }

    /**
     * These three are empty overrides of base-class hooks; this screen sets up no fragment
     * handler, orientation or action bar.
     */
    @Override
    protected void initFragmentHandler() {

    }

    @Override
    protected void setOrientation() {

    }

    @Override
    protected void initActionBar() {

    }

}
