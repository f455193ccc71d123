/*
 * Renders text into RGBA byte buffers packaged as LabelTexture objects. The text is either a
 * standalone label with an optional outline or drawn onto an image loaded from a file. Both paths
 * measure the text with Paint.getTextBounds, draw onto an ARGB_8888 bitmap through a Canvas, and
 * convert the pixels with getRgbaPixels. calcTextSize gives the same measurement without drawing.
 */
package de.velravik.android.api.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.FileOutputStream;

public class FontHelper {
	private static int getNextPowerOfTwo(int value) {
		// Copies the highest set bit into all lower bits so that tmp+1 is the next power of two:
		// 100 becomes 99 (1100011), then 127, then 128. An exact power such as 64 stays 64 because
		// of the initial subtraction.
		int tmp = value-1;
		tmp |= tmp >> 1;
		tmp |= tmp >> 2;
		tmp |= tmp >> 4;
		tmp |= tmp >> 8;
		tmp |= tmp >> 16;
		value = tmp +1;
		return value;
	}
	
	
	private static void dumpImage(Bitmap bitmap, String filename) {
		try {
			FileOutputStream out = new FileOutputStream(filename);
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Returns width*height*4 bytes in row order, each pixel as red, green, blue, alpha.
	 */
	public static byte[] getRgbaPixels(Bitmap bitmap) {
		int numberOfPixels = bitmap.getWidth() * bitmap.getHeight();
		int[] argbPixels = new int[numberOfPixels];
		int colorComponents = 4;

		bitmap.getPixels(argbPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

		byte[] dataBuffer = new byte[argbPixels.length * colorComponents];

		for (int i = 0; i < argbPixels.length; i++) {
			dataBuffer[i * colorComponents + 0] = (byte) ((argbPixels[i] & 0x00FF0000) >> 16); // red
			dataBuffer[i * colorComponents + 1] = (byte) ((argbPixels[i] & 0x0000FF00) >> 8); // green
			dataBuffer[i * colorComponents + 2] = (byte) ((argbPixels[i] & 0x000000FF)); // blue
			// The shift sign-extends for alpha of 0x80 and above, but the byte cast keeps only the
			// low eight bits, so 0x80FF0000 still yields FF, 00, 00, 80.
			dataBuffer[i * colorComponents + 3] = (byte) ((argbPixels[i] & 0xFF000000) >> 24); // alpha
		}
		return dataBuffer;
	}

	public static int[] calcTextSize(String text, float textSize) {
		int [] size = new int[2];
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize); 
		textPaint.setTypeface(Typeface.DEFAULT);
		Rect fontSize = new Rect();
		// Bounds are the tight ink box of the glyphs, not the advance width, so both values can be
		// smaller than the spacing the text occupies.
		textPaint.getTextBounds(text, 0, text.length(), fontSize);
		size[0] = fontSize.width();
		size[1] = fontSize.height();
		return size;
	}
	
	public static LabelTexture createFromString(String text, float textSize, int textColor, int outlineSize, int pathColor, boolean powerOfTwo) {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		int textHardPadding = 0;
		textPaint.setColor(textColor);
		
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize); 
		
		textPaint.setTypeface(Typeface.DEFAULT);
		Rect fontSize = new Rect();
		
		textPaint.getTextBounds(text, 0, text.length(), fontSize);
		
		// Adds the outline on both sides: bounds of 50 by 20 with outlineSize 2 give 54 by 24.
		int pixelWidth = (int)fontSize.width() + textHardPadding * 2 + 2 * outlineSize;
		int pixelHeight = (int)fontSize.height() + textHardPadding * 2 + 2 * outlineSize;
		
		// create path
		Path path = new Path();
		
		// Places the baseline at the glyphs' top extent, so the tallest glyph touches y=0 of the
		// path.
		textPaint.getTextPath(text, 0, text.length(), 0, Math.abs(fontSize.top), path);
		
		
		
		// create Bitmap
		int oldPixelWidth = pixelWidth, oldPixelHeight = pixelHeight;
		// Without power-of-two sizing the bitmap is two pixels wider than the text area; with it,
		// both sides round up, so 54 by 24 becomes 64 by 32.
		int bitmapPixelWidth = oldPixelWidth + 2, bitmapPixelHeight = oldPixelHeight;
		if (powerOfTwo) {
			bitmapPixelWidth = getNextPowerOfTwo((int)fontSize.width() + textHardPadding * 2 + 2 * outlineSize);
			bitmapPixelHeight = getNextPowerOfTwo((int)fontSize.height() + textHardPadding * 2 + 2 * outlineSize);
		}
		
		Bitmap bitmap = Bitmap.createBitmap(bitmapPixelWidth, bitmapPixelHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		
		Matrix transformationMatrix = new Matrix();
		// Shifts the text right by the outline and down so its box ends outlineSize above the
		// bitmap bottom. With bitmap height 32, text height 20 and outline 2 the offset is (2,
		// 10); with height 24 it is (2, 2).
		transformationMatrix.setTranslate(outlineSize,
				bitmap.getHeight() - fontSize.height() - outlineSize);
		canvas.setMatrix(transformationMatrix);

		if (outlineSize > 0) {
			Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			outlinePaint.setColor(pathColor);
			outlinePaint.setTextAlign(Paint.Align.LEFT);
			outlinePaint.setTextSize(textSize); 
			outlinePaint.setTypeface(Typeface.DEFAULT);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(outlineSize);

			// The stroke is drawn first so the filled glyphs drawn next cover its inner half.
			canvas.drawPath(path, outlinePaint);
		}

        canvas.drawPath(path, textPaint);
		
		LabelTexture ret = new LabelTexture();
		// fill bytes
		byte[] data = getRgbaPixels(bitmap); 

		ret.data = data;
		ret.width = bitmapPixelWidth;
		ret.height = bitmapPixelHeight;
		// textWidth and textHeight keep the area actually used, while width and height give the
		// full bitmap that data describes.
		ret.textWidth = pixelWidth;
		ret.textHeight = pixelHeight;

		return ret;
	}

	
	public static LabelTexture createFromImageWithText(String filename, String text, int x, int y, int placement, int color, float size) {
		if (text == null)
			return null;
		
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		textPaint.setTextSize(size); 
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(color);
				
		Rect fontSize = new Rect();
		
		//call this to identify the font size
		textPaint.getTextBounds(text, 0, text.length(), fontSize);
		

		Bitmap bitmapMutable;
		try {
			Bitmap bitmapImmutable = BitmapFactory.decodeFile(filename);
			// A file that cannot be decoded makes the copy fail, and that failure becomes a null
			// result.
			bitmapMutable = bitmapImmutable.copy(Bitmap.Config.ARGB_8888, true);
		} catch (Exception e) {
			return null;
		}
		
		int bWidth = bitmapMutable.getWidth();
		int bHeight = bitmapMutable.getHeight();

		int pX = 0, pY = 0;
		int imageCenterX = (bWidth - fontSize.width()) >> 1;
		int imageCenterY = ((bHeight - fontSize.height()) >> 1) + fontSize.height();

		// pY is where the bottom of the text box goes. The cases are 0 centre, 2 bottom-right, 3
		// bottom-left, 4 top-centre, 5 top-right, 6 top-left, 7 middle-left and 8 middle-right;
		// any other value is bottom-centre. For a 100 by 40 image and 30 by 10 text, case 2 gives
		// (70, 40).
		switch (placement) {
		case 0:
			pX = imageCenterX;
			pY = imageCenterY;
			break;
		case 2:
			pX = bWidth - fontSize.width();
			pY = bHeight;
			break;
		case 3:
			pX = 0;
			pY = bHeight;
			break;
		case 4:
			pX = imageCenterX;
			pY = fontSize.height();
			break;
		case 5:
			pX = bWidth - fontSize.width();
			pY = fontSize.height();
			break;
		case 6:
			pX = 0;
			pY = fontSize.height();
			break;
		case 7:
			pX = 0;
			pY = imageCenterY;
			break;
		case 8:
			pX = bWidth - fontSize.width();
			pY = imageCenterY;
			break;
		default:
			pX = imageCenterX;
			pY = bHeight;
			break;
		}

		// x shifts the text right and y shifts it up.
		pX += x;
		pY -= y;

		Canvas canvasMutable = new Canvas(bitmapMutable);

		// fontSize.height()+fontSize.top equals fontSize.bottom, so the baseline sits that far
		// above pY and the ink bottom lands exactly on pY.
		canvasMutable.drawText(text, pX, pY- (fontSize.height()+fontSize.top), textPaint);

		LabelTexture ret = new LabelTexture();
				
		// build bytes
		byte[] data = getRgbaPixels(bitmapMutable); 

		ret.data = data;
		ret.width = bitmapMutable.getWidth();
		ret.height = bitmapMutable.getHeight();
		// The whole image counts as the text area here.
		ret.textWidth = bitmapMutable.getWidth();
		ret.textHeight = bitmapMutable.getHeight();

		return ret;
	}

}
