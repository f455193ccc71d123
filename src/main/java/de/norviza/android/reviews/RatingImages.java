/*
 * Builds local cache paths and remote URLs for rating images (a logo, star images and score
 * images) per source name and resolution. It also maps a numeric score to its score image and
 * downloads, shows and clears the cached files. All state is static. ratingsImagesFolderPath and
 * ratingsImagesResolution are joined into paths as they are, so they must be set before any path
 * or URL method runs. The downloaded flag lets downloadRatingsImages work once until onAppExit
 * resets it.
 */
package de.norviza.android.reviews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.norviza.android.R;
import de.norviza.android.tools.Log;
import de.mellalor.oetb_search.results.support.reviews.ReviewInfo;

import java.io.File;
import java.util.ArrayList;

public class RatingImages {

    public static final String RATINGS_IMAGES_BASE_URL = "http://mstatic.directory.example/ratings/";
    public static final String RATINGS_SCORE_00_NAME = "score-0.0.png";
    public static final String RATINGS_SCORE_05_NAME = "score-0.5.png";
    public static final String RATINGS_SCORE_10_NAME = "score-1.0.png";
    public static final String RATINGS_SCORE_15_NAME = "score-1.5.png";
    public static final String RATINGS_SCORE_20_NAME = "score-2.0.png";
    public static final String RATINGS_SCORE_25_NAME = "score-2.5.png";
    public static final String RATINGS_SCORE_30_NAME = "score-3.0.png";
    public static final String RATINGS_SCORE_35_NAME = "score-3.5.png";
    public static final String RATINGS_SCORE_40_NAME = "score-4.0.png";
    public static final String RATINGS_SCORE_45_NAME = "score-4.5.png";
    public static final String RATINGS_SCORE_50_NAME = "score-5.0.png";
    public static final String RATINGS_STAR_00_NAME = "star-0.0.png";
    public static final String RATINGS_STAR_05_NAME = "star-0.5.png";
    public static final String RATINGS_STAR_10_NAME = "star-1.0.png";
    public static final String RATINGS_LOGO_NAME = "logo.png";
    /**
     * Joined to the source name with no separator, so it must end with one: cache/ with source abc
     * and resolution hdpi gives cache/abc/hdpi/.
     */
    public static String ratingsImagesFolderPath;
    /**
     * Must be set before use; a null value is joined into paths and URLs as the text null.
     */
    public static String ratingsImagesResolution;
    /**
     * Lets downloadRatingsImages work once per run; only onAppExit resets it.
     */
    private static boolean downloaded = false;


    public static String getRatingsImagesFolder(String name) {
        return ratingsImagesFolderPath + name + File.separator + ratingsImagesResolution + File.separator;
    }

    /**
     * Same layout as getRatingsImagesFolder, but with an explicit resolution and the file name
     * appended.
     */
    public static String getRatingsImageFullPath(String name, String res, String fileName) {
        return ratingsImagesFolderPath + name + File.separator + res + File.separator + fileName;
    }

    /**
     * The base URL ends with a slash, so the result is base, source, resolution and file name
     * joined by slashes.
     */
    public static String getRatingsImageFullURL(String name, String res, String fileName) {
        return String.format("%s%s/%s/%s", RATINGS_IMAGES_BASE_URL, name, res, fileName);
    }

    /**
     * Returns a new array on each call: the logo, the three star images and the eleven score
     * images, in that order.
     */
    public static String[] getImagesList() {
        return new String[]{
                RATINGS_LOGO_NAME,
                RATINGS_STAR_00_NAME,
                RATINGS_STAR_05_NAME,
                RATINGS_STAR_10_NAME,
                RATINGS_SCORE_00_NAME,
                RATINGS_SCORE_05_NAME,
                RATINGS_SCORE_10_NAME,
                RATINGS_SCORE_15_NAME,
                RATINGS_SCORE_20_NAME,
                RATINGS_SCORE_25_NAME,
                RATINGS_SCORE_30_NAME,
                RATINGS_SCORE_35_NAME,
                RATINGS_SCORE_40_NAME,
                RATINGS_SCORE_45_NAME,
                RATINGS_SCORE_50_NAME,
        };
    }

    /**
     * Example: 4.74 doubles to 9.48, rounds to 9 and gives 45; 4.75 doubles to 9.5, rounds up to
     * 10 and gives 50. A null score fails when unboxed, and NaN rounds to 0.
     */
    public static String getImageFileNameForScore(Double score) {
        // The score is rounded to the nearest half step, so 3.5 and 3.7 both map to 35.
        int scoreInt = (int) Math.round(score * 2) * 5;
        String fileName = null;
        // Scores above 5.0 use the top image; negatives use the 0.0 image.
        if (scoreInt > 50) {
            fileName = RATINGS_SCORE_50_NAME;
        } else {
            switch (scoreInt) {
                case 0:
                    fileName = RATINGS_SCORE_00_NAME;
                    break;
                case 5:
                    fileName = RATINGS_SCORE_05_NAME;
                    break;
                case 10:
                    fileName = RATINGS_SCORE_10_NAME;
                    break;
                case 15:
                    fileName = RATINGS_SCORE_15_NAME;
                    break;
                case 20:
                    fileName = RATINGS_SCORE_20_NAME;
                    break;
                case 25:
                    fileName = RATINGS_SCORE_25_NAME;
                    break;
                case 30:
                    fileName = RATINGS_SCORE_30_NAME;
                    break;
                case 35:
                    fileName = RATINGS_SCORE_35_NAME;
                    break;
                case 40:
                    fileName = RATINGS_SCORE_40_NAME;
                    break;
                case 45:
                    fileName = RATINGS_SCORE_45_NAME;
                    break;
                case 50:
                    fileName = RATINGS_SCORE_50_NAME;
                    break;
                default:
                    fileName = RATINGS_SCORE_00_NAME;
                    break;
            }
        }
        return fileName;
    }

    /**
     * Synchronized so concurrent callers see one consistent flag. The flag is set before the
     * sources are checked, so a call with no sources still uses up the single run. A download is
     * not tried again until onAppExit.
     */
    public static synchronized void downloadRatingsImages(String... sources) {

        if (!downloaded) {
            downloaded = true;

            if (sources == null || sources.length == 0)
                return;

            String[] imagesList = getImagesList();

            for (String source : sources) {
                String localRatingImagesFolder = getRatingsImagesFolder(source);
                File ratingsDir = new File(localRatingImagesFolder);
                // The per-source resolution folder must exist before the task writes into it.
                ratingsDir.mkdirs();

                ArrayList<String> urlsForDownload = new ArrayList<>();
                ArrayList<String> pathsForSave = new ArrayList<>();

                // Only files not already on disk are queued, and each one adds to both lists
                // together so URLs and paths stay parallel.
                for (String imageItem : imagesList) {
                    String tmpImageItemPath = RatingImages.getRatingsImageFullPath(source, RatingImages.ratingsImagesResolution, imageItem);
                    File tmpFile = new File(tmpImageItemPath);
                    if (!tmpFile.exists()) {
                        pathsForSave.add(tmpImageItemPath);
                        String url = RatingImages.getRatingsImageFullURL(source, RatingImages.ratingsImagesResolution, imageItem);
                        urlsForDownload.add(url);
                    }
                }

                // One background task per source, started without a listener, so no results come
                // back.
                if (!urlsForDownload.isEmpty()) {

                    de.norviza.android.tools.AsyncFileDownloadAndSave task =
                            new de.norviza.android.tools.AsyncFileDownloadAndSave(urlsForDownload, pathsForSave, null);
                    task.execute();
                }
            }


        }


    }

    /**
     * An existing file is decoded on the calling thread. Otherwise a grey placeholder is shown,
     * the file is downloaded in the background and then decoded into the view, and the adapter, if
     * given, is told to refresh so list rows redraw.
     */
    public static void insertImage(
            final ImageView score,
            final String imagePath,
            final String url,
            final BaseAdapter adapter) {

        if (new File(imagePath).exists()) {
            Bitmap bm = BitmapFactory.decodeFile(imagePath);
            score.setImageBitmap(bm);
        } else {

            score.setImageResource(R.drawable.stars_grey);
            ArrayList<String> urls = new ArrayList<>();
            urls.add(url);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(imagePath);
            de.norviza.android.tools.AsyncFileDownloadAndSave task = new de.norviza.android.tools.AsyncFileDownloadAndSave(urls, paths, new de.norviza.android.tools.AsyncFileDownloadAndSave.ImageDownloadAndSavedListener() {

                @Override
                public void onFileDownloadComplete(ArrayList<String> file, ArrayList<Boolean> success) {
                    Bitmap bm = BitmapFactory.decodeFile(imagePath);
                    score.setImageBitmap(bm);
                    score.invalidate();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * Deletes everything inside the folder but keeps the folder itself; a missing path or a plain
     * file is left alone.
     */
    public static void clearImagesCache(String folder) {

        Log.d("Download", "Clearing cache...");
        File mainDir = new File(folder);

        if (mainDir.exists() && mainDir.isDirectory()) {
            File[] files = mainDir.listFiles();
            for (File file : files) {
                deleteFileOrDir(file);
            }
        }


    }

    /**
     * Deletes depth first; a directory is removed only when every child was removed. Null counts
     * as success, and a path that is neither a file nor a directory, such as a missing one, gives
     * false.
     */
    private static boolean deleteFileOrDir(File toDelete) {
        boolean success = false;
        if (toDelete == null) {
            success = true;
        } else if (toDelete.isFile()) {
            success = toDelete.delete();
        } else if (toDelete.isDirectory()) {
            success = true;
            for (File file : toDelete.listFiles()) {
                success &= deleteFileOrDir(file);
            }
            if (success) {
                success = toDelete.delete();
            }
        }
        return success;
    }


    /**
     * Lets the next downloadRatingsImages call download again.
     */
    public static void onAppExit() {

        downloaded = false;

    }

    /**
     * Returns an empty string, after logging a warning, when the score text is not a number.
     * Otherwise it returns the score image URL for the review's source at the current resolution.
     */
    public static String getScoreUrl(ReviewInfo info) {

        String url = "";

        try {
            String scoreName = getImageFileNameForScore(Double.parseDouble(info.get_score()));

            url = RatingImages.getRatingsImageFullURL(info.get_source(), RatingImages.ratingsImagesResolution, scoreName);
        } catch (NumberFormatException e) {
            de.cyrilin.app.androidlog.Log.warn("RatingView", "Ratingscore is not a double! " + info.get_score());
        }
        return url;
    }
}
