/*
 * Feeds a gallery widget with one WebView per image, each showing a small generated HTML page
 * whose single div draws the image as a CSS background. The constructor captures the image list,
 * the size mode (BIG or SMALL) and the display size. getView recycles rows through a ViewHolder,
 * picks the large or small URL and loads the page that getHtml builds from those captured values.
 * Each load installs a WebViewClient that shows the row's progress bar while the page loads and
 * hides it when the load finishes.
 */
package de.cyrilin.app.guihelper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import de.cyrilin.app.commons.data.Image;
import de.cyrilin.app.commons.tools.DeviceInfo;
import de.cyrilin.app.guihelper.R;

import java.util.List;

public class DetailImageGalleryAdapter extends BaseAdapter {

    /**
     * Mode values compared against mGallerySize; any value other than BIG takes the small path.
     */
    public static final int BIG = 0;
    public static final int SMALL = 1;
    List<Image> imageUrls = null;
    private LayoutInflater mInflater;
    private int mGallerySize;
    private int[] displaySize;
    private Context mContext;

    public DetailImageGalleryAdapter(Context context, List<Image> urls, int size) {
        imageUrls = urls;
        mInflater = LayoutInflater.from(context);
        mGallerySize = size;

        // Read once here; getHtml reuses this array for every item, so all pages are sized from
        // the display as it was at construction.
        displaySize = DeviceInfo.getAppDisplaySize(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty gallery instead of an exception.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The big or small WebView is chosen only when a row is inflated; a recycled row keeps
        // that choice, which stays correct because mGallerySize never changes after construction.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_imagegallery_item, parent, false);

            holder = new ViewHolder();
            // The row layout holds both a big and a small WebView; the unused one is set to GONE
            // so only the chosen one takes space.
            if (mGallerySize == BIG) {
                holder.webview = (WebView) convertView.findViewById(R.id.imagegallery_image_big);
                convertView.findViewById(R.id.imagegallery_image_small).setVisibility(View.GONE);
                holder.webview.getSettings().setBuiltInZoomControls(true);
            } else {
                holder.webview = (WebView) convertView
                        .findViewById(R.id.imagegallery_image_small);
                convertView.findViewById(R.id.imagegallery_image_big).setVisibility(View.GONE);
                
                // hide scroll bars
                holder.webview.setVerticalScrollBarEnabled(false);
                holder.webview.setHorizontalScrollBarEnabled(false);
            }
            holder.progress = (ProgressBar) convertView.findViewById(R.id.imagegallery_progress);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String original_url = imageUrls.get(position).get_large_image_url();
        String small_url = imageUrls.get(position).get_small_image_url();

        // Each URL falls back to the other when it is null or blank, so an image with only one of
        // the two still shows.
        if (original_url == null || original_url.trim().length() == 0) original_url = small_url;
        if (small_url == null || small_url.trim().length() == 0) small_url = original_url;

        String url = mGallerySize == BIG ? original_url : small_url;
        // Transparent background, so whatever lies behind the WebView shows around the image.
        holder.webview.setBackgroundColor(0x00000000);
        // A new client on every bind ties the load events to the progress bar of this row.
        holder.webview.setWebViewClient(new onLoadFinishedListener(holder.progress));
        holder.webview.loadDataWithBaseURL(null, getHtml(url), "text/html", "utf-8", null);

        // Central Gallery scale
        RelativeLayout rlayout = (RelativeLayout) convertView.findViewById(R.id.big_gallery_rlayout);
        // On phones the container is forced to 300dp tall; on tablets the height from the layout
        // is kept.
        if (!DeviceInfo.isTablet(mContext)) {
            float height_dp = 300.0f;
            rlayout.getLayoutParams().height = DeviceInfo.dpToPx(mContext, (int) height_dp);
        }

        return convertView;
    }

    @SuppressWarnings("deprecation")
    private String getHtml(String url) {

        // image height
        int[] size = displaySize;

        int width = size[0];
        int height = size[1];

        // The shorter display side in density-independent units, minus a margin of 20, becomes the
        // BIG height; e.g. 1080x1920 px at density 3 gives 360 and spacing 340.
        double display_width = Math.min(width, height);
        float density = DeviceInfo.getDisplayDensity();
        double d_size = display_width / density;
        double margin = 20;
        double spacing = d_size - margin;

        int padding_top = 0, padding_right = 0;
        int offset = 0;

        // check if we have landscape orientation
        if (mGallerySize == BIG) {
            // Landscape BIG: the extra width in dp sets the top padding (tmp/4.2) and an offset
            // (tmp/1.7) taken off the height; e.g. 1920x1080 at density 3 gives tmp 280,
            // padding_top 66, offset 164, padding_right 13 and a height of 176.0px.
            if (height < width) {
                // calculate boder
                double tmp = (width - height) / density;

                // get margin for small devices
                padding_right = (int) (margin * 2 / density);

                // get margin on top
                padding_top = (int) (tmp / 4.2);

                // calculate margin for tablet
                offset = (int) (tmp / 1.7);

            } else if (DeviceInfo.isTablet()) {
                // Portrait BIG on a tablet: the extra height in dp divided by 1.4 pushes the image
                // down.
                padding_top = (int) ((height - width) / density / 1.4);
            }
        }

        String marginTop;
        // BIG uses the computed pixel height; SMALL fills its container.
        if (mGallerySize == BIG) marginTop = String.valueOf(spacing - offset) + "px";
        else marginTop = "100%";

        // background-size 100% auto scales the image to the div width and keeps its aspect ratio,
        // and content-box origin makes the padding shift where the image is drawn.
        String html = "<html><head><style>" +
                " body,html{padding:0;margin:0;}" +
                "div{background-image: url(\"" + url + "\"); " +
                "background-size: 100% auto;" +
                "background-repeat: no-repeat; " +
                "background-position: center;" +
                "background-attachment: fixed;" +
                "background-origin: content-box;" +
                "padding-top:" + padding_top + "px;" +
                "padding-right:" + padding_right + "px;" +
                "height:" + marginTop + ";" +
                "width=" + marginTop + ";}" +
                "</style></head>" +
                "<body ><div></div></body></html>";

        return html;
    }

    /**
     * Keeps the row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        WebView webview;
        ProgressBar progress;
    }

    static class onLoadFinishedListener extends WebViewClient {
        ProgressBar progress;

        onLoadFinishedListener(ProgressBar progress) {
            this.progress = progress;
        }

        /**
         * The null checks cover a row whose layout gave no progress bar.
         */
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (progress != null) progress.setVisibility(View.VISIBLE);
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (progress != null) progress.setVisibility(View.GONE);
            super.onPageFinished(webView, url);
        }
    }
}
