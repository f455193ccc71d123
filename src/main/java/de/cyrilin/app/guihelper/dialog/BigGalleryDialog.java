/*
 * Full-screen dialog fragment that shows a MediaCollection in a HorizontalScrollGallery with
 * close, next and previous buttons. onCreateView builds the gallery and wires its clicks, and
 * onCreateDialog supplies a window that is untitled, transparent and fills the screen. onStart
 * calls update, which passes mediaCollection and curPos to the gallery, so both come from setData
 * before the dialog starts. A click on an item below the video count sends that video's URL to the
 * GalleryListener. updateAfterRotate rebuilds the views and restores the visible index.
 */
package de.cyrilin.app.guihelper.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import de.cyrilin.app.commons.data.Image;
import de.cyrilin.app.commons.data.Video;
import de.norviza.android.interfaces.SimpleListener;
import de.cyrilin.app.commons.tools.DeviceInfo;
import de.cyrilin.app.commons.tools.MediaCollection;
import de.cyrilin.app.guihelper.R;
import de.cyrilin.app.guihelper.interfaces.GalleryListener;
import de.cyrilin.app.guihelper.views.HorizontalScrollGallery;

import java.util.List;

public class BigGalleryDialog extends DialogFragment {


    public static final String TAG = "BigGalleryDialog";
    protected int curPos;
    private View layout;
    private HorizontalScrollGallery gallery;
    private GalleryListener detailViewListener;
    private MediaCollection mediaCollection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps mediaCollection and curPos across configuration changes
        // while the views are rebuilt.
        setRetainInstance(true);

        layout = inflater.inflate(R.layout.dialog_gallery, container, false);
        gallery = (HorizontalScrollGallery) layout.findViewById(R.id.biggallery);
        gallery.setShouldAutoScroll(false);
        gallery.setOnItemClickListener(new SimpleListener<Integer>() {
            @Override
            public void onReturnData(Integer position) {
                // Only positions below the video count are handled, and the position is used
                // directly as an index into the videos list; clicks on later positions do nothing
                // here.
                if (position < mediaCollection.getVideosCount()) {
                    Video v = (Video) mediaCollection.getVideosList().get(position);

                    if (detailViewListener != null) {
                        detailViewListener.shouldShowVideo(v.get_video_url());
                    }
                }
            }
        });

        gallery.enableScroll();

        layout.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return layout;
    }

    /**
     * Works only after onCreateView, because layout is assigned there.
     */
    public void hideCloseButton(boolean hide) {
        layout.findViewById(R.id.btn_close).setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout dialog_layout = new RelativeLayout(getActivity());
        dialog_layout.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialog_layout);

        // remove default padding
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // set poss and size
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        update();
    }

    public void setData(List<Image> list, int cur) {
        // Reuses an existing collection by clearing it in place, so a collection passed earlier
        // through the other overload is emptied and refilled too.
        if (mediaCollection != null) mediaCollection.clear();
        else mediaCollection = new MediaCollection();

        mediaCollection.addImages(list);

        curPos = cur;
    }

    public void setData(MediaCollection mediaCollection, int cur) {
        // Keeps the caller's collection object itself, not a copy.
        this.mediaCollection = mediaCollection;

        curPos = cur;
    }

    public void updateAfterRotate() {
        // The index is read before update rebuilds the views; otherwise the gallery would fall
        // back to the older curPos.
        curPos = gallery.getCurrentIndex();

        update();

        // Posting defers the scroll to a later pass of the UI thread, after update has returned.
        gallery.post(new Runnable() {
            @Override
            public void run() {
                gallery.scrollToIndex(curPos);
            }
        });
    }

    private void update() {
        // Returns when the fragment is detached, since the display size needs a context.
        if (getContext() == null) return;
        int[] size = DeviceInfo.getAppDisplaySize(getContext());

        gallery.setInitialViewIndex(curPos);
        gallery.addViews(mediaCollection, size[0], size[1], true);

        ImageButton next = (ImageButton) layout.findViewById(R.id.details_next_button);
        ImageButton prev = (ImageButton) layout.findViewById(R.id.details_previous_button);
        // With one item the navigation buttons are hidden; otherwise their listeners are set again
        // on each update.
        if (gallery.count() == 1) {
            next.setVisibility(View.GONE);
            prev.setVisibility(View.GONE);
        } else {
            next.setVisibility(View.VISIBLE);
            prev.setVisibility(View.VISIBLE);
            next.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    gallery.showNext();
                }
            });
            prev.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    gallery.showPrev();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // A retained fragment's dialog would otherwise send its dismiss message when the view is
        // destroyed on rotation and close itself; clearing the message keeps it open.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }


    public void setDetailViewListener(GalleryListener listener) {
        detailViewListener = listener;
    }

}
