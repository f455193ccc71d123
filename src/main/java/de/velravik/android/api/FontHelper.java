/*
 * Renders text into Android bitmaps and converts the pixels into RGBA byte arrays packed into a
 * LabelTexture. createFromString draws the text as a path, with an optional outline in a second
 * color, onto a canvas sized either to powers of two or to the padded text.
 * createFromImageWithText loads an image file and draws a bold label at one of several anchor
 * positions, shifted by a pivot. Both finish through getRgbaPixels, which reorders Android's
 * packed ARGB ints into R, G, B, A bytes. calcTextSize measures the same bounds that the renderers
 * use.
 */
package de.velravik.android.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.FileOutputStream;

/**
 * This class provides methods to draw text on a texture.
 * */
class FontHelper {
    public FontHelper() {}

    /**
     * Returns {width, height} of the tight pixel bounds of the glyphs at the given size with the
     * default typeface, not the advance width; an empty string yields {0, 0}.
     */
    public static int[] calcTextSize(String str, float size) {
        int[] ret = { 0, 0 };
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setTypeface(Typeface.DEFAULT);

        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        ret[0] = rect.width();
        ret[1] = rect.height();

        return ret;
    }

    public static LabelTexture createFromString(String text, float size, int fill, int padding, int paddingColor, boolean usePowerOfTwo) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fill);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(size);
        paint.setTypeface(Typeface.DEFAULT);

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        // Create the path.
        int dataWidth = rect.width() + padding * 2;
        int dataHeight = rect.height() + padding * 2;
        Path path = new Path();
        // The baseline sits at |rect.top|, and rect.top is negative for glyphs above the baseline,
        // so the top of the tallest glyph lands at path y = 0.
        paint.getTextPath(text, 0, text.length(), 0, Math.abs(rect.top), path);

        // Now create the texture. Its size is rounded up to powers of two
        // unless an exact fit is requested.
        int width = getNextPowerOfTwo(rect.width() + padding * 2);
        int height = getNextPowerOfTwo(rect.height() + padding * 2);
        if (!usePowerOfTwo) {
            // In exact-fit mode the width is the padded text width plus two columns and the height
            // is the padded height; for text bounds 37x20 with padding 2, dataWidth 41 becomes
            // width 43 instead of the power-of-two 64.
            width = dataWidth + 1 + 1;
            height = dataHeight;
        }
        Bitmap dump = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dump);
        Matrix m = new Matrix();
        // The glyphs span path y 0..rect.height(), so this shift leaves padding pixels below the
        // text and puts any extra power-of-two rows at the top; for height 32, text height 20 and
        // padding 2 it shifts by 10, so the glyphs cover rows 10..30.
        m.setTranslate(padding, height - rect.height() - padding);
        c.setMatrix(m);

        // First, we have to create the "padding". With padding we need *two*
        // renderings -- one for the padding, and one for the text itself.
        if (padding > 0) {
            Paint paddingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paddingPaint.setColor(paddingColor);
            paddingPaint.setTextAlign(Paint.Align.LEFT);
            paddingPaint.setTextSize(size);
            paddingPaint.setTypeface(Typeface.DEFAULT);
            paddingPaint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the outline, so it reaches half its width beyond the glyph
            // edges on each side.
            paddingPaint.setStrokeWidth(padding);
            c.drawPath(path, paddingPaint);
        }

        // Then render the normal paint.
        c.drawPath(path, paint);

        LabelTexture t = new LabelTexture();
        t.data = getRgbaPixels(dump);
        t.width = width;
        t.height = height;
        // The padded text size is kept apart from the texture size, because in power-of-two mode
        // the bitmap is larger than the drawn area.
        t.textWidth = dataWidth;
        t.textHeight = dataHeight;

        return t;
    }

    public static LabelTexture createFromImageWithText(String text, String label, int pivotX, int pivotY,
            int align, int color, float textSize) {
        // A null label yields null before any file is read.
        if (label == null) {
            return null;
        }

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(color);

        Rect textBounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), textBounds);

        Bitmap bitmap = null;

        try {
            // The parameter is used as a file path; if decoding fails, decodeFile returns null,
            // the copy throws, and the method returns null.
            bitmap = BitmapFactory.decodeFile(text);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            return null;
        }

        int mapPixelWidth = bitmap.getWidth();
        int mapPixelHeight = bitmap.getHeight();
        int centerX = (mapPixelWidth - textBounds.width()) >> 1;
        int centerY = ((mapPixelHeight - textBounds.height()) >> 1) + textBounds.height();
        int rightX = mapPixelWidth - textBounds.width();
        int topY = textBounds.height();
        int textX = 0;
        // By default the label is anchored left at the bottom edge; textY marks where the bottom
        // of the glyphs should land.
        int textY = mapPixelHeight;

        // Anchors by code: 0 centre, 2 bottom-right, 3 bottom-left, 4 top-centre, 5 top-right, 6
        // top-left, 7 middle-left, 8 middle-right, anything else bottom-centre; for a 64x64 image
        // and a 30x12 label, centerX is 17 and centerY is 38.
        switch (align) {
        case 0:
            textX = centerX;
            textY = centerY;
            break;
        case 2:
            textX = rightX;
            break;
        case 3:
            break;
        case 4:
            textX = centerX;
            textY = topY;
            break;
        case 5:
            textX = rightX;
            textY = topY;
            break;
        case 6:
            textY = topY;
            break;
        case 8:
            textX = rightX;
            // falls through
        case 7:
            textY = centerY;
            break;
        default:
            textX = centerX;
            break;
        }

        // A positive pivotX moves the label right and a positive pivotY moves it up.
        textX += pivotX;
        textY -= pivotY;

        Canvas c = new Canvas(bitmap);

        // draw the text below the text baseline and not above it.
        c.drawText(label, textX, textY - (textBounds.height() + textBounds.top), textPaint);

        LabelTexture t = new LabelTexture();
        t.data = getRgbaPixels(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        t.width = width;
        t.height = height;
        // The text size reported is the whole image size, not the label bounds.
        t.textWidth = width;
        t.textHeight = height;
        return t;
    }

    /**
     * Writes the bitmap to the given path as PNG; on failure the stack trace is printed and the
     * method returns normally.
     */
    private static void dumpImage(Bitmap dump, String title) {
        try {
            FileOutputStream fos = new FileOutputStream(title);
            dump.compress(Bitmap.CompressFormat.PNG, 0, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Smears the highest set bit of length - 1 into every lower bit and adds one: 41 gives 40,
     * then 63, then 64, and 64 stays 64; an input of 0 gives 0.
     */
    private static int getNextPowerOfTwo(int length) {
        length = length - 1;
        length = length | (length >> 1);
        length = length | (length >> 2);
        length = length | (length >> 4);
        length = length | (length >> 8);
        length = length | (length >> 16);
        return length + 1;
    }

    public static byte[] getRgbaPixels(Bitmap bmp) {
        int requiredBufferSize = bmp.getWidth() * bmp.getHeight();
        int[] colorsAsArgb = new int[requiredBufferSize];

        // Pixels are copied row by row, with the bitmap width as the stride, into a single packed
        // array.
        bmp.getPixels(colorsAsArgb, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        byte[] dataRgba = new byte[requiredBufferSize * 4];

        for (int i = 0; i < requiredBufferSize; ++i) {
            dataRgba[i * 4 + 0] = (byte) ((colorsAsArgb[i] & 0x00FF0000) >> 16);
            dataRgba[i * 4 + 1] = (byte) ((colorsAsArgb[i] & 0x0000FF00) >> 8);
            dataRgba[i * 4 + 2] = (byte) ((colorsAsArgb[i] & 0x000000FF));
            // The alpha shift is arithmetic and sign-extends, but the byte cast keeps only the low
            // eight bits; 0x80FF2010 becomes the bytes FF, 20, 10, 80.
            dataRgba[i * 4 + 3] = (byte) ((colorsAsArgb[i] & 0xFF000000) >> 24);
        }

        return dataRgba;
    }
}
