/*
 * Single hook for code that must run once per rendered frame.
 */
package de.velravik.android.api;

/** Called by the render thread after each drawn frame. */
public interface IwGLMapRendererListener {
    void onRender();
}
