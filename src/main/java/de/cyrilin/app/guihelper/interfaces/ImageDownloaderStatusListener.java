/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package de.cyrilin.app.guihelper.interfaces;

public interface ImageDownloaderStatusListener {
}
