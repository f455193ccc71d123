/*
 * Interface for a view that exposes touch handling, teardown, a bitmap snapshot, surface holder,
 * context, id and IwRenderThreadController.
 */
package de.velravik.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Keep;

@Keep
interface IGlView
{
    void setOnTouchListener(View.OnTouchListener l);

    void uninit();

    Bitmap getBitmap();

    Object getSurfaceHolder();

    Context getContext();

    void setId(int id);

    IwRenderThreadController getThreadController();
}
