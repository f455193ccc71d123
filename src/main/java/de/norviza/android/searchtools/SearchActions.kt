/*
 * Starts asynchronous searches for a result listener, and the enum constant chooses whether a
 * progress dialog is shown. Before a search starts, the connection is checked. If the check fails,
 * the listener is called at once with a no-connection status and no handle is returned. Otherwise
 * an OeAsyncSearch is returned, and its callback shows an error toast for failure statuses, passes
 * the result on and lets DoubleClickAvoidance handle resume again. A second entry point skips the
 * connection check and the toasts.
 */
package de.norviza.android.searchtools

import android.content.Context

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.ToastTool
import de.cyrilin.app.androidlog.Log
import de.mellalor.search_service.IRequest
import de.mellalor.search_service.IResult
import de.mellalor.search_service.SearchService

enum class SearchActions {
    /**
     * Uses the base startSearch unchanged, so no progress dialog is shown.
     */
    hidden,

    /**
     * Show progress dialog while searching.
     */
    withProgress {
        // A null handle means the offline path already called the listener, so resume is handed
        // back here because no async callback will do it.
        override fun <P : IResult, L> startSearch(clientInfo: QueryClientInfo.Interface?, search: IRequest<P>, context: Context?, resultlistener: SearchResultListener<P, L>): SearchHandle<L>? {
            val handle = super.startSearch(clientInfo, search, context, resultlistener)
            if(handle != null) {
                handle.showProgressDialog()
            }else{
                //Allow for onResume if activity is available
                DoubleClickAvoidance.delegateOnResumeToSupport(ActivityBase.contextToActivityOrNull(context))
            }
            return handle
        }
    };

    /**
     * A null context counts as offline, and the toast is still requested with that null context.
     */
    fun hasInternet(context: Context?): Boolean {
        return if (context == null || !DeviceInfo.isInternetConnected(context)) {
            ToastTool.showToast(R.string.msg_no_internet_title, false, context)
            false
        }else true
    }

    open fun <P : IResult, L> startSearch(clientInfo: QueryClientInfo.Interface?, search: IRequest<P>, context: Context?, resultlistener: SearchResultListener<P, L>)
    : SearchHandle<L>?{
        if(hasInternet(context)) {
            Log.info("time_done_check_internet", System.currentTimeMillis())
            return object : OeAsyncSearch<P, L>(search, clientInfo, context) {
                override fun onSearchResult(query: Query<P, L>?, result: P?, listData: L?, remoteStatus: RemoteStatus?, e: java.lang.Exception?) {
                    // A non-null status is a failure: the toast comes first, then the listener,
                    // then the resume delegation; a success only reaches the listener.
                    if (remoteStatus != null) {
                        showErrorToast(remoteStatus, context)
                        resultlistener.onSearchResult(query, result, listData, remoteStatus, e)
                        //Allow for onResume if activity is available
                        DoubleClickAvoidance.delegateOnResumeToSupport(ActivityBase.contextToActivityOrNull(context))
                        return
                    }
                    resultlistener.onSearchResult(query, result, listData, remoteStatus, e)
                }
            }
        }else {
            // This calls the listener synchronously, before the null return, using a query built
            // from the service's current URL for this request.
            resultlistener.onSearchResult(
                    Query.QueryOe(search, clientInfo, SearchService.current.currentUrlForRequest(search)),
                    null, null, RemoteStatus.SEARCH_RESULT_NO_CONNECTION, null)
            return null
        }
    }

    fun <P : IResult, L> startSearchWithoutInternetCheck(search: IRequest<P>, clientInfo: QueryClientInfo.Interface?, resultlistener: SearchResultListener<P, L>)
    : SearchHandle<L> {
            // With a null context there are no toasts and no resume delegation.
            return object : OeAsyncSearch<P, L>(search, clientInfo, null) {
                override fun onSearchResult(query: Query<P, L>?, result: P?, listData: L?, remoteStatus: RemoteStatus?, e: java.lang.Exception?) {
                    if (remoteStatus != null) {
                        resultlistener.onSearchResult(query, result, listData, remoteStatus, e)
                        return
                    }
                    // Here remoteStatus is already null, so both branches pass the same values.
                    resultlistener.onSearchResult(query, result, listData, null, e)
                }
            }
        }

    companion object {
        /**
         * Error, overflow, timeout and unknown share one message; any other status, including
         * null, shows nothing.
         */
        fun showErrorToast(remoteStatus: RemoteStatus?, context: Context?) {
            when(remoteStatus){
                RemoteStatus.SEARCH_RESULT_ERROR -> ToastTool.showToast(R.string.search_error, false, context)
                RemoteStatus.SEARCH_RESULT_NONE_FOUND -> ToastTool.showToast(R.string.search_no_result, false, context)
                RemoteStatus.SEARCH_RESULT_NO_CONNECTION -> ToastTool.showToast(R.string.search_no_connection, false, context)
                RemoteStatus.SEARCH_RESULT_OVERFLOW -> ToastTool.showToast(R.string.search_error, false, context)
                RemoteStatus.SEARCH_RESULT_TIMEOUT -> ToastTool.showToast(R.string.search_error, false, context)
                RemoteStatus.UNKNOWN -> ToastTool.showToast(R.string.search_error, false, context)
                else -> {}
            }
        }
    }
}
