/*
 * Fills a gallery list with one WebView per image, each showing the image in a page built by
 * getHtml. The constructor reads the display size, the tablet flag and a 340dp height in pixels
 * once. getView reuses rows through ViewHolder, picks a URL and loads the page; the page's script
 * sizes the image once it has loaded. The BIG or SMALL value given at construction decides which
 * of the row's two WebViews is used and how the page is sized.
 */
package de.norviza.android.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import de.norviza.android.R;
import de.norviza.android.tools.DeviceInfo;
import de.mellalor.oetb_search.results.support.Image;

import java.util.List;

public class DetailImageGalleryAdapter extends BaseAdapter
{
	public static final int BIG = 0;
	public static final int SMALL = 1;

	List<Image> imageUrls = null;

	protected LayoutInflater mInflater;
	/**
	 * Holds BIG or SMALL and never changes, so a recycled row always matches the WebView chosen
	 * when it was inflated.
	 */
	protected int mGallerySize;
	protected int[] displaySize;
	protected int int340DPToPx;
	protected boolean isTablet = false;

	public DetailImageGalleryAdapter(Context context, List<Image> images,
			int maxItems)
	{
		this.imageUrls = images;
		this.mInflater = LayoutInflater.from(context);
		this.mGallerySize = maxItems;

		displaySize = DeviceInfo.getDisplaySize(context);
		isTablet = DeviceInfo.isTablet(context);
		int340DPToPx = DeviceInfo.dpToPx(context, 340);
	}
	
	
	@Override
	public int getCount()
	{
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ProgressBar progress;
		WebView webview;
		View rowView = convertView;

		// Only fresh rows are set up here; a recycled convertView already carries its ViewHolder
		// in its tag.
		if (convertView == null)
		{
			rowView = mInflater.inflate(R.layout.listitem_imagegallery_item,
					parent, false);

			ViewHolder holder = new ViewHolder();

			// The row layout holds both WebViews; the unused one is set GONE so only one takes up
			// space.
			if (mGallerySize == BIG)
			{
				holder.webview = (WebView) rowView
						.findViewById(R.id.imagegallery_image_big);
				rowView.findViewById(R.id.imagegallery_image_small)
						.setVisibility(View.GONE);
				holder.webview.getSettings().setBuiltInZoomControls(true);
			} else
			{
				holder.webview = (WebView) rowView
						.findViewById(R.id.imagegallery_image_small);
				rowView.findViewById(R.id.imagegallery_image_big)
						.setVisibility(View.GONE);
				holder.webview.setVerticalScrollBarEnabled(false);
				holder.webview.setHorizontalScrollBarEnabled(false);
			}

			holder.progress = (ProgressBar) rowView
					.findViewById(R.id.imagegallery_progress);

			rowView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();
		progress = holder.progress;
		webview = holder.webview;

		String imageUrl = imageUrls.get(position).getLargeURL();
		String thumbUrl = imageUrls.get(position).getLargeURL();

		// Each URL falls back to the other when it is blank, so one non-blank value is enough; BIG
		// mode then always shows imageUrl.
		if ((imageUrl == null) || (imageUrl.trim().length() == 0))
		{
			imageUrl = thumbUrl;
		}

		if ((thumbUrl == null) || (thumbUrl.trim().length() == 0))
		{
			thumbUrl = imageUrl;
		}

		if (mGallerySize == BIG)
		{
			thumbUrl = imageUrl;
		}

		webview.setBackgroundColor(0x00000000);
		// A new client on every bind ties the page-load callbacks to this row's current progress
		// bar.
		webview.setWebViewClient(new onLoadFinishedListener(progress));
		// JavaScript must be on because the img onload handler calls resize to size the image.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadDataWithBaseURL(null, getHtml(thumbUrl), "text/html",
				"utf-8", null);

		RelativeLayout relativeLayout = (RelativeLayout) rowView
				.findViewById(R.id.big_gallery_rlayout);

		// On phones the container height is forced to 340dp, converted to pixels in the
		// constructor; tablets keep the layout's height.
		if (!isTablet)
		{
			relativeLayout.getLayoutParams().height = int340DPToPx;
		}

		return rowView;
	}

	/**
	 * Sizes are CSS pixels, found by dividing screen pixels by the density. For example, a
	 * 1080x1920 screen at density 3 gives widthForBigImage = 1080/3 - 20 = 340. In BIG mode the
	 * portrait branch sets marginTop to (1920-1080)/3/2 = 140. layoutSize becomes 340 and
	 * imageSize 85 percent of it, about 289, which adds about 25 more to each margin. SMALL mode
	 * uses a fixed 120 and no margins.
	 */
	private String getHtml(String imagePath)
	{
		String head = "<head><meta http-equiv=\"Content-Type\" id=\"page\" /></head>\n";
		String htm = "</body>\n</html>";
		String body = "<body>\n";
		String divStart = "";
		String divEnd = "";
		int layoutSize;
		int imageSize;
		int marginTop = 0;
		int marginLeft = 0;

		int mininumSize = Math.min(displaySize[0], displaySize[1]);
		float displayDensity = DeviceInfo.getDisplayDensity();
		double widthForBigImage = (double)mininumSize / displayDensity - 20;

		if (mGallerySize == BIG)
		{
			if (displaySize[1] < displaySize[0])// landscape
			{
				marginLeft= (int) ((displaySize[0] - displaySize[1])
						/ displayDensity / 2.0F);
			} else
			// portrait
			{
				marginTop = (int) ((displaySize[1] - displaySize[0])
						/ displayDensity / 2.0F);
			}
		}

		layoutSize = 120;
		imageSize = 120;

		if (mGallerySize == BIG)
		{
			layoutSize = (int) widthForBigImage;
		}

		imageSize = layoutSize;

		if (mGallerySize == BIG)
		{
			imageSize = (int) ((widthForBigImage) * 0.85);
		}

		marginTop += (layoutSize - imageSize) / 2;
		marginLeft += (layoutSize - imageSize) / 2;

		// Only BIG mode wraps the image in an absolutely positioned div; on phones it is pinned to
		// the bottom.
		if ((mGallerySize == BIG) && (!isTablet))
		{
			divEnd = "</div>\n";
			divStart= "<div style=\"position: absolute; bottom: 0px\">\n";
		}
		
		if ((mGallerySize == BIG) && (isTablet))
		{
			divEnd = "</div>\n";
			divStart= "<div style=\"position: absolute; center: 0px\">\n";
		}
		

		// resize scales the image's longer side to imageSize, keeps the aspect ratio and centres
		// the shorter side with extra margin. For a 200x100 image with imageSize 120, the height
		// becomes 120/200*100 = 60, the width 120, and marginTop grows by (120-60)/2 = 30.
		String script = "<script type=\"text/javascript\">\n" + "function resize(image)\n" + "{\n"
				+ "var layoutSize = " + layoutSize + ";\n"
				+ "var imageSize = " + imageSize + ";\n"
				+ "var imageHeight=image.clientHeight;\n"
				+ "var imageWidth=image.clientWidth;\n" + "var marginTop="
				+ marginTop + ";\n" + "var marginLeft=" + marginLeft + ";\n"
				+ "console.log(\"s:\" + layoutSize + \", iw:\" + imageWidth + \", ih:\" + imageHeight );\n"
				+ "if (imageWidth>imageHeight) {imageHeight=imageSize/imageWidth*imageHeight; imageWidth=imageSize; marginTop+=Math.abs(imageSize-imageHeight)/2;}\n"
				+ "else if(imageWidth==imageHeight) {imageHeight=imageSize; imageWidth=imageSize;}\n"
				+ "else {imageWidth=imageSize/imageHeight*imageWidth; imageHeight=imageSize; marginLeft+=Math.abs(imageSize-imageWidth)/2;}\n"
				+ "console.log(\"iw2:\" + imageWidth + \", ih2:\" + imageHeight + \", mt:\" + marginTop  + \", ml:\" + marginLeft);\n"
				+ "if(imageWidth>0 && imageHeight>0){\n" + "image.style['height'] = imageHeight + 'px';\n"
				+ "image.style['width'] = imageWidth + 'px';"
				+ "}else{\n"
				+ "image.style['height'] = height + 'px';\n" + "image.style['width'] = width + 'px';}\n"
				+ "image.style['marginLeft'] = marginLeft;\n"
				+ "image.style['marginTop'] = marginTop;\n" + "document.body.style['margin'] = 0;\n"
				+ "}\n" + "</script>\n";

		// the url goes into an attribute of a page with scripts enabled
		String safeImagePath = imagePath == null ? null : TextUtils.htmlEncode(imagePath);

		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append(body);
		sb.append(divStart);
		sb.append("<img src=\"" + safeImagePath
				+ "\" align=\"middle\" onload=\"resize(this);\" />\n");
		sb.append(divEnd);
		sb.append(script);
		sb.append(htm);
		return sb.toString();
	}

	static class ViewHolder
	{
		ProgressBar progress;
		WebView webview;
	}

	/**
	 * Shows the row's progress bar when a page starts and hides it when it finishes; a null bar is
	 * skipped.
	 */
	class onLoadFinishedListener extends WebViewClient
	{
		ProgressBar progress;

		onLoadFinishedListener(ProgressBar progressBar)
		{
			this.progress = progressBar;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			if (progress != null)
			{
				progress.setVisibility(ProgressBar.VISIBLE);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (progress != null)
			{
				progress.setVisibility(ProgressBar.GONE);
			}
			super.onPageFinished(view, url);
		}
	}

}
