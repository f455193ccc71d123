/*
 * Static helpers that parse numbers and dates, format distances, prices and dates as German-style
 * text, decode percent-encoded text, style text with Calligraphy typefaces and check e-mail
 * syntax. The only shared state is the two constant replacement tables used by convertFromUTF8.
 * For text they cannot parse, the parsing helpers return 0, the input, null or false rather than
 * throwing.
 */
package de.norviza.android.libraries.utilities;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.io.UnsupportedEncodingException;
import java.net.IDN;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringFormatTool 
{
	/**
	 * These are parallel tables: utf8s[i] is replaced by umlaute[i], so both must keep the same
	 * length and order.
	 */
	public static final String[] utf8s = {"%C3%84",		"%C3%96",		"%C3%9C",		"%C3%A4",		"%C3%B6",		"%C3%BC",		"%C3%9F"},
					      umlaute = {"\u00C4",          "\u00D6", 		"\u00DC",          "\u00E4",          "\u00F6",          "\u00FC",          "\u00DF"};

	public static double getGeoCodeFromString(String text)
	{
		// Null and unparseable text both yield 0, so a result of 0 cannot be told apart from a
		// real zero coordinate.
		if(text == null)
			return 0;
			
		double loc = 0;
		try
		{
			loc = Double.parseDouble(text);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		return loc;
	}
	
	public static boolean isNumeric(String str)  
	{  
	  try  
	  {  
	    // Anything Double.parseDouble accepts counts as numeric, including surrounding whitespace,
	    // exponents such as "1e3", and "NaN".
	    Double.parseDouble(str);  
	  }  
	  catch(NumberFormatException nfe)  
	  {  
	    return false;  
	  }  
	  return true;  
	}
	
	public static boolean hasText(String text)
	{
		// Whitespace-only text gives false here, while isEmpty treats such text as not empty.
		return text != null && !text.trim().equals("");
	}

	/**
	 * True for null and "".
	 */
	public static boolean isEmpty(String text)
	{
		return text == null || text.isEmpty();
	}
	
	public static CharSequence getDistanceText(int distanceInMeter, boolean appendZero)
	{
		if(distanceInMeter == 0)
		{
			return appendZero?"0 m":"";
		}
		if(distanceInMeter < 0)
		{
			return "";
		}
		if(distanceInMeter < 1000)
		{
			return distanceInMeter + " m";
		}
		
		// Kilometres keep one truncated decimal: 1250 gives "1,2 km", 1999 gives "1,9 km", and
		// 1050 has decimal 0 and prints "1 km".
		int km = distanceInMeter / 1000;
		
		int mModulo = distanceInMeter % 1000;
		int decimal = mModulo / 100;
		
		return km + (decimal != 0?"," + decimal:"") + " " + "km";
	}

	/** 
	 * formats a string with the format yyyy-MM-dd in the
	 * dd.MM.yyyy format. if the input string is not in 
	 * this format, the input string is returned
	 * 
	 * @param date
	 */
	public static String formatDateFromUStoGerman(String date)
	{
		String dateReturn = date;
		
		// The formatters use the default locale and are created on each call. parse reads from the
		// start and ignores trailing characters; unparseable input is returned unchanged.
		DateFormat formatSource = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat formatTarget = new SimpleDateFormat("dd.MM.yyyy");
		
		Date dateSource = null;
		
		try
		{
			dateSource = formatSource.parse(date);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		if(dateSource != null)
			dateReturn = formatTarget.format(dateSource);
		
		return dateReturn;
	}
	
	/** 
	 * formats a string with the format yyyy-MM-dd'T'HH:mm:ss.SSSZ in the
	 * Date format. if the input string is not in 
	 * this format, null is returned
	 * 
	 * @param date
	 */
	public static Date getDateFromUS(String date)
	{
		Date dateReturn = null;
		
		// Z expects an RFC 822 offset such as +0100; text that does not fit the pattern yields
		// null.
		DateFormat formatSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

		try
		{
			dateReturn = formatSource.parse(date);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return dateReturn;
	}

	public static boolean isSameDay(Date date1, Date date2)
	{
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1);
		cal2.setTime(date2);

		// Compares year and day of year in the default time zone, so any two times on the same
		// calendar day match.
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
				cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isToday(Date date)
	{
		return isSameDay(date, Calendar.getInstance().getTime());
	}

	public static boolean isYesterday(Date date)
	{
		Calendar cal = Calendar.getInstance();
		// Calendar.add rolls across month and year borders, so the day before the first of a year
		// is the last day of the previous year.
		cal.add(Calendar.DATE, -1);
		return isSameDay(date, cal.getTime());
	}

	public static boolean isTomorrow(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, 1);
		return isSameDay(date, cal.getTime());
	}

	public static String convertFromUTF8(String text)
	{
		for(int i = 0; i < utf8s.length; i++)
		{
			// Only the seven listed sequences are replaced; any other percent escape stays in the
			// text.
			text = text.replace(utf8s[i], umlaute[i]);
		}
		
		return text;
	}

	public static String utf8Decode(String textToDecode)
	{
		try
		{
			// URLDecoder also turns '+' into a space; UTF-8 is a charset every Java platform must
			// support, so the "" branch does not occur.
			return URLDecoder.decode(textToDecode, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			return "";
		}
	}

	public static String getEuroText(int value)
	{
		// value is in cents: 1205 gives "12,05 €" and 1200 gives "12,00 €".
		int euro = value / 100;
		int cent = value % 100;

		String centText = String.valueOf(cent);
		if (cent == 0)
		{
			centText = "00";
		}
		else if (cent < 10)
		{
			centText = "0" + centText;
		}

		return euro + "," + centText + " " + "\u20AC";
	}

	public static SpannableStringBuilder getStyledText(Context context, String text, boolean regularWeight)
	{
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		// Gives the whole text a single typeface span, light unless regularWeight is set; the font
		// files are loaded from the app assets.
		if(!regularWeight)
		{

			spannable.setSpan(
					new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoLight.ttf")),
					0,
					spannable.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else
		{
			spannable.setSpan(
					new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoRegular.ttf")),
					0,
					spannable.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannable;
	}

	public static SpannableStringBuilder getStyledFormattedText(Context context, boolean useLightWeightBase, int resourceID, Object... text)
	{
		if(context == null)
			return new SpannableStringBuilder("");

		// format string
		String formatedText = String.format(context.getResources().getString(resourceID), text);

		// parse for formatting
		String copyText = formatedText;
		// mark all bolded areas with pos
		ArrayList<int[]> boldInfo = new ArrayList<int[]>();
		// Each pass removes the first <b> and first </b> and records the bold range in the
		// shortened text. For example, "a<b>bc</b>d" records {1, 3} and becomes "abcd". Later tags
		// lie after earlier ones, so the ranges already recorded stay valid.
		int start = copyText.indexOf("<b>");
		int end = copyText.indexOf("</b>");
		while(start >= 0 && end >= 0)
		{
			// add tag and remove from text
			boldInfo.add(new int[]{start, end - 3});

			copyText = copyText.substring(0, start) + copyText.substring(start + 3, end) + copyText.substring(end + 4);
			start = copyText.indexOf("<b>");
			end = copyText.indexOf("</b>");
		}
		SpannableStringBuilder spannable = new SpannableStringBuilder(copyText);

		// A base typeface covers the whole text, and heavier spans are laid over the bold ranges:
		// light with regular, or regular with medium.
		if(useLightWeightBase)
		{
			spannable.setSpan(
					new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoLight.ttf")),
					0,
					copyText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			for (int[] boldEntry : boldInfo)
			{
				spannable.setSpan(
						new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoRegular.ttf")),
						boldEntry[0],
						boldEntry[1],
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		else
		{
			spannable.setSpan(
					new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoRegular.ttf")),
					0,
					copyText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			for (int[] boldEntry : boldInfo)
			{
				spannable.setSpan(
						new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoMedium.ttf")),
						boldEntry[0],
						boldEntry[1],
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spannable;
	}

	public static boolean validateEmailAddressSyntax(String mailadresse)
	{

		if (StringFormatTool.hasText(mailadresse))
		{
			String emailPattern = "[_.-]";

			// IDN.toASCII converts internationalised domain labels to ASCII so the \w-based
			// pattern can match them.
			String decodedUrl = IDN.toASCII(mailadresse);
			Pattern pattern = Pattern.compile("(\\w|" + emailPattern + ")+[@](\\w|" + emailPattern + ")+[.](\\w)+");
			Matcher matcher = pattern.matcher(decodedUrl);
			if (matcher.matches())
			{
				return true;
			}
		}

		return false;
	}

}
