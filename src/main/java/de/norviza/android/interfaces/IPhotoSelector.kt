/*
 * Three no-argument callbacks: start the camera, open the gallery, or cancel.
 */
package de.norviza.android.interfaces

interface IPhotoSelector {
    fun shouldStartCamera()
    fun shouldStartGallery()
    fun shouldCancel()
}
