/*
 * Resolves file paths of map marker images under the map storage folder, and renders fuel-price
 * markers into that folder. getPoiPath and getPoisSettingPath build their folder on the first
 * call, create it if it is missing and cache it in static fields, so every later path comes from
 * that first call. Topic and fuel lookups check whether a file exists and fall back to a generic
 * icon when it does not. saveFuelitemBitmapToFile draws text over a needle bitmap through
 * transformBitMapWithBG and writes the result as a PNG.
 */
package de.norviza.android.map.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import de.norviza.android.R;
import de.norviza.android.location.GeoLocationInfo;
import de.norviza.android.map.mapviews.OetbMap;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.tools.KategoryIconTool;
import de.norviza.android.tools.Log;
import de.norviza.android.views.TextDrawable;
import de.velravik.android.api.Position;
import de.velravik.android.msm.Waypoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class PoiHelper {

  public static final String TAG = "PoiHelper";

  public static final String CLICKED_MARKER = "clicked";
  public static final String ORIGIN_MARKER = "origin";
  public static final String FUELPRICE = "fuelprice_";

  public static int POI_VERSION = 1;


  private static String strPOIPath = null;
  private static String strResPath = null;

  /**
   * Topic ids that have premium and standard variants. getTopicPoi adds the _premium, _standard
   * and _clicked suffixes only for ids in this list.
   */
  private static String[] images = {"010", "012", "014", "016", "018", "020", "025", "045", "080", "090", "100", "110", "120", "130", "150", "160", "170", "180", "190", "200", "210", "205", "aktuelle_angebote", "benzinpreise", "kinoprogramm", "meine_favoriten", "0"};


  /**
   * The path is cached after the first call, so later calls neither read the storage path again
   * nor check that the folder still exists.
   */
  private static String getPoiPath(final Context context) {
    if (strPOIPath == null) {
      final String basePath = MapStorage.getMapFileStoragePath(context);
      strPOIPath = basePath + "/res/poi_icons/";
      final File f = new File(strPOIPath);
      if (!f.exists()) f.mkdirs();
    }
    return strPOIPath;
  }

  public static String getPoisSettingPath(final Context context) {
    if (strResPath == null) {
      final String basePath = MapStorage.getMapFileStoragePath(context);
      strResPath = basePath + "/res/";
      final File f = new File(strResPath);
      if (!f.exists()) f.mkdirs();
    }
    return strResPath + "Pois.xml";
  }

  /**
   * Returns true even when the file is missing or has no 0.33 entry, because replaceTxtByStr only
   * prints its failures.
   */
  public static boolean rewritePoiScaleFactor(Context context) {
    // lowers the POI icon scale in Pois.xml from 0.33 to 0.25
    final String pois = getPoisSettingPath(context);
    replaceTxtByStr(pois, "iconScale=\"0.33\"", "iconScale=\"0.25\"");
    return true;
  }

  /**
   * Reads the whole file into memory and rewrites only the first line that contains strOld,
   * replacing every occurrence on that line, then writes the buffer back over the file. If nothing
   * matches, the file is rewritten unchanged except for a separator after every line. An
   * IOException is printed and swallowed.
   */
  public static void replaceTxtByStr(String strFilePath, String strOld, String strNew) {
    try {
      File file = new File(strFilePath);
      FileInputStream fin = new FileInputStream(file);
      InputStreamReader reader = new InputStreamReader(fin);
      BufferedReader br = new BufferedReader(reader);

      StringBuffer strBuff = new StringBuffer();

      String line;
      while ((line = br.readLine()) != null) {
        if (line.contains(strOld)) {
          break;
        } else {
          strBuff.append(line);
          strBuff.append(System.getProperty("line.separator"));
        }
      }

      if (line != null && line.contains(strOld)) {
        line = line.replace(strOld, strNew);
        strBuff.append(line);
      }

      // Reads on from the same reader, so later lines that contain strOld are copied unchanged.
      while ((line = br.readLine()) != null) {
        strBuff.append(System.getProperty("line.separator"));
        strBuff.append(line);
      }
      br.close();

      FileOutputStream fOut = new FileOutputStream(file);
      PrintWriter writer = new PrintWriter(fOut);
      writer.write(strBuff.toString().toCharArray());
      writer.flush();
      writer.close();

    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static String getStartPoiByRoute(final Context context) {
    return getPoiPath(context) + "icon_route_start.png";
  }

  public static String getDestinationPoiByRoute(final Context context) {
    return getPoiPath(context) + "icon_route_finish.png";
  }

  public static String getTopicPoi(final Context context, final String topic, final boolean premium) {
    return getTopicPoi(context, topic, premium, false);
  }

  /**
   * Example: topic "020", premium and clicked gives cat_020_premium_clicked.png. An unlisted topic
   * such as "999" gives cat_999.png whatever the flags are.
   */
  public static String getTopicPoi(final Context context, String topic, final boolean premium, final boolean clicked) {
    for (final String icon : images) {
      if (topic.equals(icon)) {
        if (premium) {
          topic = topic + "_premium";
        } else {
          topic = topic + "_standard";
        }
        if (clicked) {
          topic = topic + "_clicked";
        }
        break;
      }
    }
    final String poiPath = getPoiPath(context) + "cat_" + topic + ".png";
    final File f = new File(poiPath);
    // A missing file falls back to the topic 0 icon, which does use premium and clicked, e.g.
    // cat_0_standard_clicked.png.
    if (!f.exists()) {
      //return default image_0
      return getPoiPath(context) + (premium ? "cat_0_premium" : "cat_0_standard") + (clicked ? "_clicked" : "") + ".png";
    }
    return poiPath;
  }

  /**
   * Returns null when OetbMap.getPosition gives no position for the location, so callers must
   * check the result.
   */
  public static Waypoint getLocationPoi(Context context, GeoLocationInfo location) {
    final Waypoint loc = new Waypoint();
    loc.setPoiIcon(getPoiPath(context) + "CarIcon_2d.png");
    final Position pos = OetbMap.getPosition(location.lat, location.lon);
    if (pos != null) {
      loc.setPosition(pos);
      return loc;
    }
    return null;
  }

  /**
   * Returns "" for a null or empty betrag. Commas become x and a non-empty zusatz gets a trailing
   * underscore. Example: "1,459" with zusatz "diesel" gives fuelprice_1x459_diesel_origin.png, and
   * with "" it gives fuelprice_1x459_origin.png.
   */
  public static String getTopicFuelPoi(Context context, String oiketen, String betrag, String zusatz, boolean premium, boolean clicked) {
    String orig = clicked ? CLICKED_MARKER : ORIGIN_MARKER;
    if (betrag == null || betrag.equals("")) return "";
    betrag = betrag.replaceAll(",", "x");
    if (zusatz.equals("")) {
      zusatz = "";
    } else {
      zusatz = zusatz + "_";
    }

    final String result = String.format("%s%s%s_%s%s%s", getPoiPath(context), FUELPRICE, betrag, zusatz, orig, ".png");
    final File f = new File(result);
    // If no rendered file exists yet, the generic fuelprice_origin_poi.png or
    // fuelprice_clicked_poi.png is returned instead.
    if (!f.exists()) {
      Log.d("Wang", "return: " + String.format("%s%s%s%s%s", getPoiPath(context), FUELPRICE, orig, "_poi", ".png"));
      return String.format("%s%s%s%s%s", getPoiPath(context), FUELPRICE, orig, "_poi", ".png");
    }

    return result;
  }

  /**
   * Scales the needle sprite (blue when midpoi is set) to its 140 by 110 ratio and paints both
   * text lines over it. Example: size 140 gives height 140 / (140/110) = 110, and both sides are
   * then multiplied by DeviceInfo.getScaleFactor().
   */
  private static Bitmap transformBitMapWithBG(Context context, String textUp, String textDown, boolean midpoi) {
    Bitmap bmOriginal = null;
    if (midpoi) {
      BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.map_needle_bp_blue);
      bmOriginal = bd.getBitmap();
    } else {
      BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.map_needle_pin_bp);
      bmOriginal = bd.getBitmap();
    }

    int size = (midpoi) ? DeviceInfo.dpToPx(70) : DeviceInfo.dpToPx(65);
    size = Math.min(size, bmOriginal.getWidth());
    //sprite width,height 140 * 110
    Float scale = Float.valueOf(140) / Float.valueOf(110);
    Float height = Float.valueOf(size) / scale;
    final Bitmap marker = Bitmap.createScaledBitmap(bmOriginal, (int) (size * DeviceInfo.getScaleFactor()), (int) (height.intValue() * DeviceInfo.getScaleFactor()), false);
    final Bitmap result = Bitmap.createBitmap((int) (size * DeviceInfo.getScaleFactor()), (int) (height.intValue() * DeviceInfo.getScaleFactor()), Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(result);
    final Drawable icon = new TextDrawable(context.getResources(), textUp, textDown, midpoi);
    final int padding = DeviceInfo.dpToPx(context, 2);
    icon.setBounds(0 + padding, 0 + padding, result.getWidth() - padding, result.getHeight() - padding * 2);
    canvas.drawBitmap(marker, 0, 0, null);
    icon.draw(canvas);
    // createScaledBitmap can return the source itself when the size is unchanged, and recycling it
    // would destroy the drawable's bitmap, so only a separate copy is recycled.
    if (!marker.equals(bmOriginal))
      marker.recycle();
    return result;
  }

  /**
   * Returns false when both texts are null or empty, when the PNG already exists, or when writing
   * fails. Returns true only after it writes a new file. Throws IllegalStateException if filename
   * includes .png.
   */
  public static boolean saveFuelitemBitmapToFile(final Context context, final String filename, final String textUp, final String textDown, final boolean midpoi) {
    boolean saved = false;
    final String parentPath = PoiHelper.getPoiPath(context);
    if ((textUp == null || textUp.equals("")) && (textDown == null || textDown.equals(""))) {
      Log.e("map", "No bitmap to save");
      return false;
    }
    if (filename.contains(".png")) {
      throw new IllegalStateException("Please just give the name without postfix .png");
    }
    final File existFile = new File(parentPath, filename + ".png");
    // An existing file is never overwritten, so the first rendering under a name is kept.
    if (existFile.exists()) {
      Log.i("Wang", " bitmap " + parentPath + filename + " already existed");
      return saved;
    }
    Bitmap bmp = transformBitMapWithBG(context, textUp, textDown, midpoi);

    try {
      FileOutputStream out = new FileOutputStream(new File(parentPath, filename + ".png"));
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.flush();
      out.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return false;
    } catch (IllegalStateException e) {
      e.printStackTrace();
      return false;
    } catch (IOException e) {
      Log.e(TAG, "IOException by savebitmap");
      e.printStackTrace();
      return false;
    }
    saved = true;
    return saved;
  }

  /**
   * Builds a bitmap twice the needle size wide, with the needle in the right half and the topic
   * icon drawn over it inside a 2 dp inset. The left half stays transparent.
   */
  private static Bitmap getTopicsBitmap(final Context context, final String label) {
    final BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.map_needle);
    Bitmap bmOriginal = bd.getBitmap();
    int size = DeviceInfo.dpToPx(35);
    size = Math.min(size, bmOriginal.getWidth());
    //resize drawed image
    final Bitmap marker = Bitmap.createScaledBitmap(bmOriginal, size, size, false);
    final Bitmap result = Bitmap.createBitmap(size * 2, size, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(result);
    final Drawable icon = KategoryIconTool.getTopicIcon(context, label);
    final int padding = DeviceInfo.dpToPx(context, 2);
    icon.setBounds(size + padding, 0 + padding, result.getWidth() - padding, result.getHeight() - padding * 2);
    //drawImage
    canvas.drawBitmap(marker, size, 0, null);
    icon.draw(canvas);
    marker.recycle();
    return result;
  }

  /**
   * Returns the category icon's own bitmap, so KategoryIconTool.getIcon must return a
   * BitmapDrawable for the cast to succeed.
   */
  private static Bitmap getTopicsBitmapNew(final Context context, final String label, final boolean isPremium) {
    final BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.map_needle);
    Bitmap bmOriginal = bd.getBitmap();
    int size = DeviceInfo.dpToPx(35);
    size = Math.min(size, bmOriginal.getWidth());
    final BitmapDrawable icon = (BitmapDrawable) KategoryIconTool.getIcon(context, label, isPremium);
    final int padding = DeviceInfo.dpToPx(context, 2);
    icon.setBounds(size + padding, 0 + padding, size * 2 - padding, size - padding * 2);
    return icon.getBitmap();
  }
}
