package de.norviza.android.golocal.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.norviza.android.R;
import de.norviza.android.tools.AsyncFileDownloadAndSave;
import de.norviza.android.tools.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds local paths and server URLs for the rating images, and downloads them once per app run.
 */
public class RatingImages {
	/* Base folder in which rating images are stored												*/
	public static String ratingsImagesFolderPath;

	/* Possible resolutions and relative enum one													*/
	public enum RatingImgResolution {
		/**
		 * toString gives the lower-case name, which is used as a folder name and as a URL segment.
		 */
		LOW ("low"), MED ("med"), HIGH ("high");

		private final String name;

		public boolean equalsName(String otherName){
			return (otherName == null)? false:name.equals(otherName);
		}
		public String toString(){
			return name;
		}
		RatingImgResolution(String name){
			this.name = name;
		}
	}

	/* Current resolution used																		*/
	public static RatingImgResolution ratingsImagesResolution;

	/* Images name as seen by the server															*/
	public final static String RATINGS_LOGO_NAME = "logo-large.png";
	public final static String RATINGS_STAR_00_NAME = "star-0.0.png";
	public final static String RATINGS_STAR_05_NAME = "star-0.5.png";
	public final static String RATINGS_STAR_10_NAME = "star-1.0.png";
	public final static String RATINGS_SCORE_00_NAME = "score-0.0.png";
	public final static String RATINGS_SCORE_05_NAME = "score-0.5.png";
	public final static String RATINGS_SCORE_10_NAME = "score-1.0.png";
	public final static String RATINGS_SCORE_15_NAME = "score-1.5.png";
	public final static String RATINGS_SCORE_20_NAME = "score-2.0.png";
	public final static String RATINGS_SCORE_25_NAME = "score-2.5.png";
	public final static String RATINGS_SCORE_30_NAME = "score-3.0.png";
	public final static String RATINGS_SCORE_35_NAME = "score-3.5.png";
	public final static String RATINGS_SCORE_40_NAME = "score-4.0.png";
	public final static String RATINGS_SCORE_45_NAME = "score-4.5.png";
	public final static String RATINGS_SCORE_50_NAME = "score-5.0.png";

	/* Images base url */
	public static final String RATINGS_IMAGES_BASE_URL = "http://static.example/ratings/";

	/* Current already downloaded flag. Used to control new image download						*/
	private static boolean downloaded;

	/* Returning the path of the folder in which images are put										*/
	public static String getRatingsImagesFolder(String supplierID){
		// Depends on ratingsImagesFolderPath and ratingsImagesResolution being set before the
		// call; the folder path must end with a separator.
		return  RatingImages.ratingsImagesFolderPath
				+ supplierID
				+ File.separator
				+ RatingImages.ratingsImagesResolution
				+ File.separator;
	}

	/* Returning the path of the image													*/
	public static String getRatingsImageFullPath(String supplierID, String resolution, String imageName){
		return  RatingImages.ratingsImagesFolderPath
				+ supplierID
				+ File.separator
				+ resolution
				+ File.separator + imageName;
	}

	/* Returning the full URL of the images																								*/
	public static String getRatingsImageFullURL(String supplierID, String resolution, String imageName){
		// The base URL already ends with a slash, so no separator is added after it.
		return  String.format("%s%s/%s/%s", RATINGS_IMAGES_BASE_URL, supplierID, resolution, imageName);
	}

	/* Returning the full list of images																							*/
	public static String [] getImagesList(){
		return new String [] {	RATINGS_LOGO_NAME,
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
								RATINGS_SCORE_50_NAME
		};
	}

	public static String getImageFileNameForScore(Double value) {
		// The score is rounded to the nearest half step. For example 4.5 gives 45 and score-4.5,
		// while 4.3 gives 45 and score-4.5 too.
		int intValue = (int)Math.round(value * 2) * 5;
		// Any value above 5.0 is clamped to the top image.
		if(intValue > 50)
			return RATINGS_SCORE_50_NAME;

		switch(intValue){
			case 0:
				return RATINGS_SCORE_00_NAME;
			case 5:
				return RATINGS_SCORE_05_NAME;
			case 10:
				return RATINGS_SCORE_10_NAME;
			case 15:
				return RATINGS_SCORE_15_NAME;
			case 20:
				return RATINGS_SCORE_20_NAME;
			case 25:
				return RATINGS_SCORE_25_NAME;
			case 30:
				return RATINGS_SCORE_30_NAME;
			case 35:
				return RATINGS_SCORE_35_NAME;
			case 40:
				return RATINGS_SCORE_40_NAME;
			case 45:
				return RATINGS_SCORE_45_NAME;
			case 50:
				return RATINGS_SCORE_50_NAME;
			default:
				return RATINGS_SCORE_00_NAME;
		}
	}
	/**
	 * Downloading rating images from server. Images already present in the ratings images folder
	 * won't be downloaded again
	 */
	public static synchronized void  downloadRatingsImages (String ... suppliers){
		/* Return if we already download images		*/
		if (RatingImages.downloaded) return;
		// The flag is set before the checks below, so a call with no suppliers still blocks all
		// later downloads until onAppExit.
		RatingImages.downloaded = true;

		/* If list of suppliers is empty return			*/
		if (suppliers == null || suppliers.length == 0 ) return;

		/* Getting list of images to download			*/
		String [] files = getImagesList();
		/* Downloading all the images						*/
		for(String supplier : suppliers){
			/* Downloading all images						*/
			ArrayList<String> urls = new ArrayList<>();
			ArrayList<String> filePaths = new ArrayList<>();

			/* Creating folders to save images				*/
			File newFolder = new File(getRatingsImagesFolder(supplier));
			// The folders must exist before the download saves files into them.
			newFolder.mkdirs();

			/* Creating strings lists						*/
			for (String file: files){
				String filePath = RatingImages.getRatingsImageFullPath(supplier, RatingImages.ratingsImagesResolution.toString() , file);
				/* If file already exists will be not added	*/
				if(!(new File(filePath).exists())){
					filePaths.add(filePath);
					// urls and filePaths stay the same length and order, so each URL matches the
					// path at the same index.
					urls.add(RatingImages.getRatingsImageFullURL(supplier, RatingImages.ratingsImagesResolution.toString() , file));
				}
			}
			/* Starting image download						*/
			if(!urls.isEmpty())
				new AsyncFileDownloadAndSave(urls, filePaths, null).execute();
		}
	}

	/* Downloading one image from url to imagePath															*/
	public static void insertImage(final ImageView image, final String imagePath, final String url, final BaseAdapter adapter){
		if (!new File(imagePath).exists()) {
			// A grey placeholder is shown until the download finishes.
			image.setImageResource(R.drawable.stars_grey);

			ArrayList<String> urls = new ArrayList<>();
			urls.add(url);

			ArrayList<String> filePaths = new ArrayList<>();
			filePaths.add(imagePath);

			new AsyncFileDownloadAndSave(urls, filePaths, new AsyncFileDownloadAndSave.ImageDownloadAndSavedListener() {
				@Override
				public void onFileDownloadComplete(List<String> filePaths, List<Boolean> result) {
					// The file is decoded after the download whatever the result list says; if the
					// file is still missing the image is set to whatever decodeFile returns.
					Bitmap newBitmap = BitmapFactory.decodeFile(imagePath);
					image.setImageBitmap(newBitmap);
					image.invalidate();
					if(adapter != null)
						adapter.notifyDataSetChanged();
				}
			}).execute();
		} else {
			image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		}
	}

	/* Clear all the cache from images																	*/
	public static void clearImagesCache(final String path){
		Log.d("Download", "Clearing cache...");
		File imagesFolder = new File(path);
		// Only the contents are deleted; the folder itself is kept.
		if(imagesFolder.exists() && imagesFolder.isDirectory())
			for(File a: imagesFolder.listFiles()){
				deleteFileOrDir(a);
			}
	}

	/* Removing one file or all the files																*/
	private static boolean deleteFileOrDir(File f) {
		boolean ret = true;
		/* No file																						*/
		if(f == null)
			return ret;
		/* It's a file																					*/
		if(f.isFile())
			ret = f.delete();
		else if(f.isDirectory()) {
			/* It's a folder																			*/
			for(File file: f.listFiles()) {
				// One failure inside a folder stops that folder from being deleted, but its other
				// entries are still tried.
				ret &= deleteFileOrDir(file);
			}

			if(ret)
				ret = f.delete();
		}
		else
			ret = false;
		return ret;
	}

	/**
	 * Resets the download flag so the next run downloads images again.
	 */
	public static void onAppExit(){
		/* Reset the download flag																		*/
		RatingImages.downloaded = false;
	}

	public static String getTotalScoreUrl(String score) {
		String url = "";
		try {
			double value = Double.parseDouble(score);
			String fileName = getImageFileNameForScore(value);
			// The total score always uses the TOTAL_SCORE_KEY supplier folder on the server.
			url = getRatingsImageFullURL(TOTAL_SCORE_KEY, RatingImages.ratingsImagesResolution.toString(), fileName);
		} catch (NumberFormatException nfe) {
			de.cyrilin.app.androidlog.Log.warn("RatingView", "Ratingscore is not a double! " + TOTAL_SCORE_KEY);
		}
		return url;
	}

	public static String getYellowStarUrl() {
		return getRatingsImageFullURL(TOTAL_SCORE_KEY, RatingImages.ratingsImagesResolution.toString(), RATINGS_STAR_10_NAME);
	}

	/**
	 * Same as getTotalScoreUrl but for any supplier key; it returns an empty string when the score
	 * is not a number.
	 */
	public static String getScoreUrl(String score, String key) {
		String url = "";
		try {
			double value = Double.parseDouble(score);
			String fileName = getImageFileNameForScore(value);
			url = getRatingsImageFullURL(key, RatingImages.ratingsImagesResolution.toString(), fileName);
		} catch (NumberFormatException nfe) {
			de.cyrilin.app.androidlog.Log.warn("RatingView", "Ratingscore is not a double! " + score);
		}
		return url;
	}
	public static final String TOTAL_SCORE_KEY = "oe";
}
