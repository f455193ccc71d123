/*
 * Image view that loads a URL through Picasso only once its width is known, resized to that width
 * and, depending on useH, to its measured height or a square. A one-shot global layout listener
 * captures the size and starts the first load. setImageURL loads straight away if the size is
 * already known; otherwise the listener does it later.
 */
package de.norviza.android.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.squareup.picasso.Picasso;

import de.norviza.android.R;
import de.norviza.android.tools.StringFormatTool;

public class PicassoImageView extends AppCompatImageView {

    private String mURL;
    /**
     * Measured size in pixels, zero until the first layout that yields a positive width.
     */
    private int w = 0;
    private int h = 0;
    /**
     * Stops repeated reload calls from loading the same URL again; setImageURL resets it.
     */
    private boolean isImageAlreadyLoaded = false;

    private boolean useH;

    public PicassoImageView(Context context) {
        super(context);
        init();
    }

    public PicassoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PicassoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        w = getWidth();
                        h = getHeight();
                        // The listener stays attached through layouts with zero width and is
                        // removed after the first positive one, so the size is captured only once.
                        if (w > 0) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            reload();
                        }
                    }
                });
    }

    /**
     * Affects only loads started after this call; an image that is already loaded keeps its size.
     */
    public void setUseH(boolean value){
        useH = value;
    }

    public void setImageURL(String url) {
        mURL = url;
        isImageAlreadyLoaded = false;

        if (w > 0) {
            reload();
        }
    }

    private void reload() {
        if (StringFormatTool.hasText(mURL) && !isImageAlreadyLoaded) {
            // Example: a 200 by 120 px view loads the image into 200 by 120 when useH is set,
            // otherwise into 200 by 200, scaled to fit inside those bounds.
            Picasso.with(getContext())
                    .load(mURL)
                    .centerInside()
                    .resize(w, useH ? h : w)
                    .error(R.drawable.transparent)
                    .placeholder(R.drawable.transparent)
                    .into(this);

            isImageAlreadyLoaded = true;
        }
    }

}
