/*
 * Review flow callbacks: after a local save, submitting a draft with its analysis helper and
 * context, and deleting a stored review; every parameter is nullable.
 */
package de.norviza.android.interfaces

import android.content.Context

import de.norviza.android.libraries.userplatform.ReviewDraft
import de.norviza.android.localtops.FunnelAnalysisHelper
import de.mellalor.goupclient.model.ReviewResponse

interface IReviewNavigation {
    fun afterSavedReviewLocal()
    fun shouldSubmit(reviewDraft: ReviewDraft?, analysisHelper: FunnelAnalysisHelper?, activity: Context?)
    fun shouldDelete(item: ReviewResponse?)
}
