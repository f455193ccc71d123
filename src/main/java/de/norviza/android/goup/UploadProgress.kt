/*
 * Immutable snapshot of one upload progress report: only uploadState is required, and every other
 * field has a default, so callers set only the values that apply.
 */
package de.norviza.android.goup

import de.norviza.android.golocal.data.UploadJob
import de.norviza.android.libraries.userplatform.ResultErrorPair
import de.mellalor.goupclient.model.ImageResponse

data class UploadProgress(
        val uploadState: EUploadProgressState,
        val progressTotal: Int? = null,
        val progressCurrent: Int? = null,
        val cntTotal: Int? = null,
        val posCurrent: Int? = null,
        val currentItemUri: String? = null,
        val job: UploadJob? = null,
        val result: ResultErrorPair<ImageResponse, Exception>? = null,
        val photoIds: List<String>? = null,
        val optionalMessage: String = ""
)
