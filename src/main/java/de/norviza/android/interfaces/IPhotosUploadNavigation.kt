/*
 * Upload screen callbacks: start a job, optionally after a login check; update or delete an
 * uploaded image; reset; and navigate.
 */
package de.norviza.android.interfaces

import de.norviza.android.golocal.data.UploadJob
import de.mellalor.goupclient.model.ImageResponse

interface IPhotosUploadNavigation {
    fun startUpload(job: UploadJob, checkLoginFirst: Boolean)
    fun shouldUpdate(job: UploadJob, upload: ImageResponse)
    fun shouldDelete(upload: ImageResponse)
    fun resetUpload()
    fun navigateToStart()
    fun navigateToNewReview()
}
