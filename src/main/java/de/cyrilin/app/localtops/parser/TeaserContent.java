package de.cyrilin.app.localtops.parser;

import android.content.Context;
import android.graphics.Bitmap;

import de.cyrilin.app.localtops.facade.LocalTops;
import de.cyrilin.app.localtops.storage.LocalTopsStorage;
import de.cyrilin.app.localtops.tools.AsyncImageDownloader;
import de.cyrilin.app.localtops.tools.AsyncImageDownloader.ImageDownloadListener;
import de.cyrilin.app.localtops.tools.StringTool;

import java.io.Serializable;

/**
 * One teaser content item; modifiedDate is fixed at construction and keys the image cache.
 */
public class TeaserContent implements Serializable {
	private static final long serialVersionUID = 8524905296403439029L;

	public static enum TeaserContentType {
		IMAGE, UNKNOWN
	}

	final String modifiedDate;

	TeaserContentType type;
	String onview;
	String onclick;
	String content;

	@Override
	public String toString() {
		// Throws if type was never set.
		return "Type: " + type.name() + ", onview: " + onview + ", onclick: " + onclick + "\nContent: " + content;
	}

	public TeaserContent(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public TeaserContentType getType() {
		return type;
	}

	public void setType(TeaserContentType type) {
		this.type = type;
	}

	public void setType(String aString) {
		// Only "Image", ignoring case, gives IMAGE; anything else, including null, gives UNKNOWN.
		if (!StringTool.isEmpty(aString) && aString.equalsIgnoreCase("Image")) {
			this.type = TeaserContentType.IMAGE;
		} else {
			this.type = TeaserContentType.UNKNOWN;
		}
	}

	public String getOnview() {
		return onview;
	}

	public void setOnview(String onview) {
		this.onview = onview;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the image name of this TeaserContent
	 * 
	 * @return the name of a contained image or an empty String if not present
	 */
	public String getImageName() {
		if (type != TeaserContentType.IMAGE || StringTool.isEmpty(content)) {
			return "";
		}
		return content;
	}

	/**
	 * Downloads and caches an image shown on the teaser
	 * 
	 * @param width
	 *            the requested image width
	 * @param height
	 *            the requested image height
	 * @param quality
	 *            the requested image quality
	 * @param context
	 *            the android.content.Context used to get application files dir
	 * @param listener
	 *            the listener which will be called when the image is ready to
	 *            be used
	 */
	@Deprecated
	public void getTeaserBitmap(final int width, final int height, final int quality, final Context context,
			final ImageDownloadListener listener) {
		String imageName = getImageName();
		if (StringTool.isEmpty(imageName)) {
			if (listener != null) {
				listener.onImageDownloaded(null);
			}
			return;
		}
		// The cache stamp is stored under "<imageName>modified", beside the bitmap in
		// "<imageName>.jpg".
		final String filenameDate = imageName + "modified";
		// Joined without separators, so width 10 and height 01 give the same stamp as width 100
		// and height 1; a change in date, size or quality forces a new download.
		final String dateWidthHeightQuality = modifiedDate + width + height + quality;

		String oldModifiedDateString = (String) LocalTopsStorage.loadFromJson(context, String.class, filenameDate);

		final String imageFileName = imageName + ".jpg";
		if (!StringTool.isEmpty(oldModifiedDateString) && oldModifiedDateString.equals(dateWidthHeightQuality)) {
			// A matching stamp with a missing or unreadable file falls through to a fresh
			// download.
			Bitmap bitmap = LocalTopsStorage.loadBitmapFromFile(context, imageFileName);
			if (bitmap != null) {
				if (listener != null) {
					listener.onImageDownloaded(bitmap);
				}
				return;
			}
		}

		// Teaser would be new, so do update and save files
		ImageDownloadListener saveImageListener = new ImageDownloadListener() {
			@Override
			public void onImageDownloaded(Bitmap bitmap) {
				// save to file
				LocalTopsStorage.saveBitmapToFile(context, bitmap, imageFileName);
				// save modified date
				LocalTopsStorage.saveToJson(context, dateWidthHeightQuality, filenameDate);
				if (listener != null) {
					// The listener may be called with whatever bitmap the downloader delivers,
					// null included, after that value has been passed to the save calls.
					listener.onImageDownloaded(bitmap);
				}
			}
		};
		String url = LocalTops.getTeaserImageUrl(imageName, width, height, quality);
		new AsyncImageDownloader(saveImageListener).execute(url);
	}
}
