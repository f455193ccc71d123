/*
 * Feeds a RecyclerView with review rows and uses a layout with a source logo when allSources is
 * true. Binding a row sets the reformatted date and the text, then loads the logo and score image
 * asynchronously. Each callback sets its bitmap only if the holder still shows the same review
 * object, so a recycled row does not get a stale image. Tapping a row reports its bound position
 * to the optional click listener.
 */
package de.norviza.android.reviews;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.tools.ImageDownloader;
import de.mellalor.oetb_search.results.support.reviews.ReviewInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RatingListAdapter extends RecyclerView.Adapter {

    private List<ReviewInfo> reviewInfoList;
    private boolean allSources = false;
    private SimpleListener<Integer> clickListener;

    public RatingListAdapter(List<ReviewInfo> reviewInfos, boolean allSources) {
        this.allSources = allSources;
        this.reviewInfoList = reviewInfos;
    }

    /**
     * Reads year-month-day and writes day.month.year, with new formatters on each call. parse
     * reads from the start and ignores trailing text such as a time part. Returns null when the
     * text cannot be parsed.
     */
    private String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd.MM.yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String result = null;
        Date date = null;

        try {
            date = inputFormat.parse(time);
            result = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setClickListener(SimpleListener<Integer> clickListener){
        this.clickListener = clickListener;
    }

    /**
     * allSources picks the row layout; the holder looks up the same ids in either one.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return allSources
                ? new RatingListViewHoder(View.inflate(parent.getContext(), R.layout.listitem_rating_with_logo, null))
                : new RatingListViewHoder(View.inflate(parent.getContext(), R.layout.listitem_rating, null));
    }

    /**
     * The logo URL uses the literal logo file name and is built even for rows whose layout has no
     * logo.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReviewInfo reviewInfo = reviewInfoList.get(position);
        ((RatingListViewHoder) holder).bind(position, reviewInfo, RatingImages.getRatingsImageFullURL(reviewInfo.get_source(), RatingImages.ratingsImagesResolution, "logo.png"));
    }

    @Override
    public int getItemCount() {
        return reviewInfoList.size();
    }

    private class RatingListViewHoder extends RecyclerView.ViewHolder {

        private TextView date;
        private TextView description;
        private ImageView ratingStars;
        private ImageView logo;
        /**
         * The review most recently bound to this holder; the async callbacks compare against it by
         * identity.
         */
        private ReviewInfo boundReview;

        public RatingListViewHoder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.rating_date);
            description = (TextView) itemView.findViewById(R.id.description);
            ratingStars = (ImageView) itemView.findViewById(R.id.rating);
            // Null when the inflated layout has no view with this id, which bind checks before
            // loading.
            logo = (ImageView) itemView.findViewById(R.id.logo);
        }

        public void bind(final int position, final ReviewInfo review, String logoUrl){
            boundReview = review;
            date.setText(parseDateToddMMyyyy(review.get_date()));
            description.setText(review.get_text());

            if(logo != null){
                ImageDownloader downloader = new ImageDownloader();
                downloader.loadBitmap(logoUrl, new SimpleListener<Bitmap>() {
                    @Override
                    public void onReturnData(Bitmap data) {
                        // Drops the bitmap if the holder was rebound to another review before the
                        // download finished.
                        if(boundReview == review){
                            logo.setImageBitmap(data);
                        }
                    }
                });
            }

            ImageDownloader idl = new ImageDownloader();
            // getScoreUrl gives an empty string for a non-numeric score.
            idl.loadBitmap(RatingImages.getScoreUrl(review), new SimpleListener<Bitmap>() {
                @Override
                public void onReturnData(Bitmap data) {
                    if(boundReview == review){
                        ratingStars.setImageBitmap(data);
                    }
                }
            });

            // The position is captured at bind time, so a row moved without rebinding reports its
            // old position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        clickListener.onReturnData(position);
                    }
                }
            });
        }
    }
}
