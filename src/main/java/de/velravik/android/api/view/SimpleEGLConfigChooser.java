package de.velravik.android.api.view;

class SimpleEGLConfigChooser extends ComponentSizeChooser {
    public SimpleEGLConfigChooser(boolean withDepthBuffer, int samples) {
        // Fixes the other sizes, lets withDepthBuffer choose 16 or 0, and forwards samples
        // unchanged.
        super(5, 6, 5, 0, withDepthBuffer ? 16 : 0, 0, samples);
    }
}
