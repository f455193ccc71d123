/*
 * Builds local cache paths and remote URLs for rating star and score images, downloads the missing
 * ones and shows them in ImageViews. Every path and URL helper reads the shared static folder path
 * and resolution, so both must be set before any of them is called. downloadRatingsImages fills
 * the cache once per run, guarded by the downloaded flag until onAppExit clears it. insertImage
 * loads a single image from disk, or fetches it first when it is absent. getImageFileNameForScore
 * maps a numeric score to a score name from getImagesList, which the URL helpers turn into
 * download addresses.
 */
package de.norviza.android.libraries.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.cyrilin.app.androidlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RatingImages
{
    /**
     * toString returns the lowercase name, so that string is the folder and URL segment when the
     * enum is concatenated or passed on through toString.
     */
    public enum RatingImgResolution {
        LOW("low"),
        MED("med"),
        HIGH("high");

        public final String name;

        RatingImgResolution(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Shared by every folder, path and URL helper here; calls that use
     * ratingsImagesResolution.toString() need it to be non-null.
     */
    public static RatingImgResolution ratingsImagesResolution;
    /**
     * Set by the first downloadRatingsImages call so that later calls return at once; only
     * onAppExit sets it back to false.
     */
    public static boolean downloaded;

    /**
     * The exception ID is appended directly to this value, so it must end with a path separator.
     */
    public static String ratingsImagesFolderPath;


    //-----------------------------------------------------------------------------------------------
    public static String getRatingsImagesFolder(String exceptionID)
    {
        // Example: base "/cache/", ID "x" and resolution MED give "/cache/x/med/", the folder that
        // downloadRatingsImages creates.
        return   ratingsImagesFolderPath + exceptionID + File.separator + ratingsImagesResolution + File.separator;
    }

    //-----------------------------------------------------------------------------------------------
    public static String getRatingsImageFullPath(String exceptionID, String resolution, String imageName)
    {
        return   ratingsImagesFolderPath + exceptionID + File.separator + resolution + File.separator + imageName;
    }

    //-----------------------------------------------------------------------------------------------
    public static String getRatingsImageFullURL(String exceptionID, String resolution, String imageName)
    {
        // Joins with '/' rather than File.separator because this is a URL; it mirrors the
        // exceptionID/resolution/imageName layout of the cache path.
        String url = String.format("%s%s/%s/%s", "https://mstatic.ratings.example/ratings/", exceptionID, resolution, imageName);
        Log.debug("rating", "getRatingsImageFullURL:" + url);
        return url;
    }

    //-----------------------------------------------------------------------------------------------
    public static String[] getImagesList()
    {
        return new String[] {
                "star-0.0.png",
                "star-0.5.png",
                "star-1.0.png",
                "score-0.0.png",
                "score-0.5.png",
                "score-1.0.png",
                "score-1.5.png",
                "score-2.0.png",
                "score-2.5.png",
                "score-3.0.png",
                "score-3.5.png",
                "score-4.0.png",
                "score-4.5.png",
                "score-5.0.png"
        };
    }

    //-----------------------------------------------------------------------------------------------
    public static String getImageFileNameForScore(Float score)
    {
        // Rounds to the nearest half step, so 3.49 becomes 35 and 4.7 becomes 45.
        int sc = Math.round(score * 2) * 5;

        // sc is ten times the score rounded to a half step, so it is always a multiple of five.
        // For example, 5.3 gives 55 and is clamped to the full image. score must be non-null
        // because it is unboxed.
        if (sc > 50)
            return "score-5.0.png";
        else {
            switch (sc) {
                case 5:
                    return "score-0.5.png";
                case 10:
                    return "score-1.0.png";
                case 15:
                    return "score-1.5.png";
                case 20:
                    return "score-2.0.png";
                case 25:
                    return "score-2.5.png";
                case 30:
                    return "score-3.0.png";
                case 35:
                    return "score-3.5.png";
                case 40:
                    return "score-4.0.png";
                case 45:
                    return "score-4.5.png";
                case 50:
                    return "score-5.0.png";
                // Zero and negative values fall back to the empty score image.
                default:
                    return "score-0.0.png";
            }
        }
    }

    //-----------------------------------------------------------------------------------------------
    public static synchronized void downloadRatingsImages(final String... exceptionIDs)
    {
        // This check runs under the method's lock, so two concurrent callers cannot both start
        // downloads. The flag is set before the argument check, so a call with no IDs also blocks
        // later calls until onAppExit.
        if (downloaded)
            return;

        downloaded = true;

        if (exceptionIDs == null || exceptionIDs.length == 0)
            return;

        String[] imagesList = getImagesList();

        // check and download missing images
        for (String exId : exceptionIDs)
        {
            // prepare dir
            String ratingsPath = getRatingsImagesFolder(exId);
            File imagesLocation = new File(ratingsPath);
            // Creates missing parent folders as well, so the download can write its files straight
            // into this folder.
            imagesLocation.mkdirs();

            ArrayList<String> listImageURLs = new ArrayList<>();
            ArrayList<String> listImagesPath = new ArrayList<>();

            // check if all images for this exId exist
            for (String imageName : imagesList)
            {
                // Only absent files are queued, so images cached by an earlier run are not fetched
                // again. The two lists stay index-aligned: path i belongs to URL i.
                String path = getRatingsImageFullPath(exId, ratingsImagesResolution.toString(), imageName);
                File image = new File(path);
                if (!image.exists())
                {
                    listImagesPath.add(path);
                    listImageURLs.add(getRatingsImageFullURL(exId, ratingsImagesResolution.toString(), imageName));
                }
            }

            // download all images for this exId
            if (!listImageURLs.isEmpty())
            {
                // Starts one job per exception ID, holding only that ID's missing images; with no
                // listener, nothing is refreshed when it ends.
                AsyncFileDownloadAndSave asyncFileDownloadAndSave = new AsyncFileDownloadAndSave(listImageURLs, listImagesPath, null);
                asyncFileDownloadAndSave.execute();
            }
        }
    }

    //-----------------------------------------------------------------------------------------------
    public static void insertImage(final ImageView score, final String imagePath, final String imageUrl, final BaseAdapter ba)
    {

        // Decodes straight from disk when the file is cached; otherwise downloads imageUrl to
        // imagePath and shows it afterwards.
        File file = new File(imagePath);

        if (file.exists())
        {
            Bitmap ratingsImage = BitmapFactory.decodeFile(imagePath);
            score.setImageBitmap(ratingsImage);
        } else
        {
            ArrayList<String> listImageURLs = new ArrayList<>();
            listImageURLs.add(imageUrl);

            ArrayList<String> listImagesPath = new ArrayList<>();
            listImagesPath.add(imagePath);

            AsyncFileDownloadAndSave asyncFileDownloadAndSave = new AsyncFileDownloadAndSave(listImageURLs, listImagesPath, new AsyncFileDownloadAndSave.ImageDownloadAndSavedListener() {
                @Override
                public void onFileDownloadComplete(List<String> images, List<Boolean> status) {
                    // The status list is ignored; the file is decoded again from imagePath, the
                    // view is redrawn, and the optional adapter is notified so list rows pick up
                    // the bitmap.
                    Bitmap ratingsImage = BitmapFactory.decodeFile(imagePath);
                    score.setImageBitmap(ratingsImage);
                    score.invalidate();
                    if (ba != null)
                    {
                        ba.notifyDataSetChanged();
                    }
                }
            });
            asyncFileDownloadAndSave.execute();

        }
    }

    //-----------------------------------------------------------------------------------------------
    public static void clearImagesCache(String path)
    {
        // Deletes everything inside path but keeps the directory itself; a missing path or a plain
        // file leads to no deletion.
        Log.debug("Download", "Clearing cache...");
        File directory = new File(path);
        if (directory.exists() && directory.isDirectory())
        {
            File[] files = directory.listFiles();
            for (File file : files)
            {
                deleteFileOrDir(file);
            }
        }
    }

    //-----------------------------------------------------------------------------------------------
    public static boolean deleteFileOrDir(final File file)
    {
        boolean result = true;

        if (file == null)
        {
            return true;
        }
        if (file.isFile())
        {
            return file.delete();
        } else if (file.isDirectory())
        {
            File[] files = file.listFiles();
            for (File f : files)
            {
                // With &=, recursion goes on into the remaining siblings after a failure, but any
                // failure keeps result false, so the parent directory is left in place.
                result &= deleteFileOrDir(f);
            }
            if (result)
            {
                result = file.delete();
            }
            return result;
        } else
        {
            // A path that is neither a file nor a directory, such as one that does not exist, is
            // reported as a failure.
            return false;
        }
    }

    //-----------------------------------------------------------------------------------------------
    /** executed when app stops and memory should be clear */
    public static void onAppExit()
    {
        // Lets the next downloadRatingsImages call check and download again.
        downloaded = false;
    }


    //-----------------------------------------------------------------------------------------------
    public static String getScoreUrl(String score, String exceptionID) throws java.lang.NumberFormatException
    {
        // A non-numeric score throws NumberFormatException to the caller. For example, "3.7" gives
        // 7.4, which rounds to 7 and selects score-3.5.png.
        Float f = Float.parseFloat(score);
        String imageName = getImageFileNameForScore(f);
        return getRatingsImageFullURL(exceptionID, ratingsImagesResolution.toString(), imageName);
    }

    //-----------------------------------------------------------------------------------------------
    public static String getScoreUrl(Float score, String exceptionID)
    {
        String imageName = getImageFileNameForScore(score);
        return getRatingsImageFullURL(exceptionID, ratingsImagesResolution.toString(), imageName);
    }


    //-----------------------------------------------------------------------------------------------
    public static String getYellowStarUrl()
    {
        // Always the full star image from the "oe" set at the current resolution.
        return getRatingsImageFullURL("oe", ratingsImagesResolution.toString(), "star-1.0.png");
    }

    //-----------------------------------------------------------------------------------------------
    /* Get URL of the total score image for the given score */
    public static String getTotalScoreUrl(String score) throws java.lang.NumberFormatException
    {
         // Uses the same score mapping as getScoreUrl but is fixed to the "oe" image set.
         Float f = Float.parseFloat(score);
         String imageName = getImageFileNameForScore(f);
         return getRatingsImageFullURL("oe", ratingsImagesResolution.toString(), imageName);
    }
}
