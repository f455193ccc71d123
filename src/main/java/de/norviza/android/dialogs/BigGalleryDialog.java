/*
 * Shows a media collection in a full-screen, title-less, transparent dialog with a horizontal
 * gallery and previous and next buttons. A caller first hands over the media and start index
 * through setData, and may register a listener. onCreateView inflates the layout and wires item
 * clicks. onStart then calls update, which sizes the gallery to the display, fills it, places the
 * buttons and restarts scrolling. Clicking a position below the video count forwards that video's
 * URL to the listener.
 */
package de.norviza.android.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import de.norviza.android.R;
import de.norviza.android.data.MediaCollection;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.views.HorizontalScrollGallery;
import de.norviza.android.views.detailview.DetailViewListener;
import de.mellalor.oetb_search.results.support.Image;
import de.mellalor.oetb_search.results.support.xml_objects.Video;

import java.util.List;

public class BigGalleryDialog extends DialogFragment {

    public static final String TAG = BigGalleryDialog.class.getSimpleName();

    private View layout;
    /**
     * Start index for the gallery; set by setData and applied in update on each onStart.
     */
    protected int curPos;
    private MediaCollection mediaCollection;
    private HorizontalScrollGallery gallery;
    private DetailViewListener detailViewListener;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps this fragment instance across configuration changes so the data from setData
        // survives; onDestroyView checks this flag.
        setRetainInstance(true);

        this.layout = inflater.inflate(R.layout.dialog_gallery, container, false);
        this.gallery = (HorizontalScrollGallery) layout.findViewById(R.id.biggallery);
        // The handler reads mediaCollection at click time, so setData must have run first.
        // Positions at or above the video count are ignored, and nothing happens without a
        // listener.
        this.gallery.setOnItemClickListener(
                new SimpleListener<Integer>() {
                    @Override
                    public void onReturnData(Integer pos) {
                        if (pos < mediaCollection.getVideosCount()) {
                            Video vid = mediaCollection.getVideosList().get(pos);
                            if (detailViewListener != null) {
                                detailViewListener.shouldShowVideo(vid.get_video_url());
                            }
                        }
                    }
                }
        );
        gallery.enableScroll();

        return layout;
    }

    /**
     * Builds only an empty full-screen root; DialogFragment later places the view from
     * onCreateView into this dialog. Color 0 makes the window background transparent.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        update();
    }

    /**
     * Reuses an existing collection by clearing it and adding the images. If that collection came
     * from the other overload, clear() runs on the caller's own object.
     */
    public void setData(List<Image> mImages, int index) {
        if(mediaCollection != null){
            mediaCollection.clear();
        } else {
            mediaCollection = new MediaCollection();
        }
        mediaCollection.addImages(mImages);
        curPos = index;
    }

    /**
     * Stores the caller's collection reference itself, and the next update shows its contents at
     * that point.
     */
    public void setData(MediaCollection medias, int index) {
        mediaCollection = medias;
        curPos = index;
    }

    /**
     * Runs on every onStart, so views are re-added and the button listeners reassigned each time
     * the dialog starts. dimens is read as width, then height.
     */
    private void update() {

        int[] dimens = DeviceInfo.getDisplaySize(getActivity());

        // Berechnen Sie die Abmessungen basiert auf die Ausrichtung
        gallery.getLayoutParams().width = dimens[0];

        gallery.setInitialViewIndex(curPos);

        // Portrait on phones
        if(dimens[0] < dimens[1] && !DeviceInfo.isTablet(getContext())) {

            gallery.getLayoutParams().height = dimens[1] * 2 / 3;

            gallery.addViews(mediaCollection, dimens[0], dimens[1], true);
        } else {
            gallery.addViews(mediaCollection, dimens[0], dimens[1], true);
        }

        ImageButton nextButton = (ImageButton) layout.findViewById(R.id.details_next_button);
        // In landscape the buttons move inward by half the width left over beside a height-wide
        // square, plus 20: 1920 x 1080 gives (1920 - 1080) / 2 + 20 = 440.
        if (dimens[0] > dimens[1]) {
            ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).rightMargin =
                    (dimens[0] - dimens[1]) / 2 + 20;
        }
        ImageButton prevButton = (ImageButton) layout.findViewById(R.id.details_previous_button);
        if (dimens[0] > dimens[1]) {
            ((RelativeLayout.LayoutParams) prevButton.getLayoutParams()).leftMargin =
                    (dimens[0] - dimens[1]) / 2 + 20;
        }
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gallery.showPrev();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gallery.showNext();
            }
        });
        gallery.resumeScrolling();
    }


    public void onDestroyView() {
        // With a retained instance, destroying the view on a configuration change would otherwise
        // send the dialog's dismiss message and close it.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    public void setDetailViewListener(DetailViewListener detailViewListener) {
        this.detailViewListener = detailViewListener;
    }
}
