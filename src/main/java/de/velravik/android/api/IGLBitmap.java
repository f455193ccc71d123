/*
 * Callback that takes the bitmap a renderer reads back from its frame.
 */
package de.velravik.android.api;

import android.graphics.Bitmap;

/**
 * Receives a copy of the map's OpenGL frame buffer (IwMapView.getBitmap).
 */
public interface IGLBitmap {
    void onBitmap(Bitmap bitmap);
}
