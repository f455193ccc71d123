/*
 * Converts between weekday bitmasks, day selections and groups of FromTo entries. getDateInfo and
 * getDayInt map a seven-bit mask to seven DayInfo entries and back, with bit 0 being Montag.
 * mapAsFromToGroups turns map entries keyed like "1-5" into FromToGroup objects, whose from and to
 * FromToWeekday values iterate the covered days. getHours and getMinutes read an "H:M" string and
 * yield 0 on anything malformed.
 */
package de.cyrilin.localtops.tools;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.model.FromTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FromToHelper
{

	public static List<DayInfo> getDateInfo(int fromto)
	{

		List<DayInfo> noteList = new ArrayList<DayInfo>();

		// Bit i marks day i: 5 (binary 101) selects Montag and Mittwoch.
		noteList.add(new DayInfo("Montag", fromto%2 == 1));
		noteList.add(new DayInfo("Dienstag", (fromto >> 1)%2 == 1));
		noteList.add(new DayInfo("Mittwoch", (fromto >> 2)%2 == 1));
		noteList.add(new DayInfo("Donnerstag", (fromto >> 3)%2 == 1));
		noteList.add(new DayInfo("Freitag", (fromto >> 4)%2 == 1));
		noteList.add(new DayInfo("Samstag", (fromto >> 5)%2 == 1));
		noteList.add(new DayInfo("Sonntag", (fromto >> 6)%2 == 1));

		return noteList;
	}

	/**
	 * Inverse of getDateInfo: list position i sets bit i, so a list with only the third entry
	 * chosen gives 4.
	 */
	public static int getDayInt(List<DayInfo> dayList)
	{
		int result = 0;
		for (int i = 0; i < dayList.size(); i++)
		{
			if (dayList.get(i).isChosen())
				result += (1 << i);
		}

		return result;
	}

	public static String getCheckedDaysText(List<DayInfo> dayList)
	{
		StringBuilder result = new StringBuilder();
		String seperator = "";
		for (DayInfo di : dayList)
		{
			if (di.isChosen())
			{
				result.append(seperator);
				// Takes the first two letters, so Montag and Mittwoch give "Mo, Mi".
				result.append(di.getName().substring(0, 2));
				seperator = ", ";
			}
		}
		return result.toString();
	}

	public static int getHours(String s)
	{
		if (s == null)
			return 0;

		String[] p = s.split(":");

		// Needs a colon: "8:30" gives 8, while "8" or an unparsable hour gives 0.
		if (p.length < 2)
			return 0;

		try
		{
			return Integer.parseInt(p[0]);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static int getMinutes(String s)
	{
		if (s == null)
			return 0;

		String[] p = s.split(":");

		// "8:30" gives 30; extra parts such as seconds are ignored.
		if (p.length < 2)
			return 0;

		try
		{
			return Integer.parseInt(p[1]);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static ImmutableList<FromToGroup> mapAsFromToGroups(Map<String, List<FromTo>> o)
	{
		// Null results from FromToGroup.parse are dropped; a null map gives an empty list.
		return o==null?
				ImmutableList.of() :
				ImmutableList.copyOf(Iterables.filter(Collections2.transform(o.entrySet(), FromToGroup::parse), Predicates.notNull()));
	}

	public enum FromToWeekday
	{
		/**
		 * Declaration order matters. parse indexes values() by the 1-based day number and the
		 * iterator wraps with % 7, so the seven weekdays must stay first and Other last.
		 */
		Montag, Dienstag, Mittwoch, Donnerstag, Freitag, Samstag, Sonntag, Other {
			@Override
			public Iterator<FromToWeekday> toIncludingIterator(FromToWeekday to) {
				return ImmutableList.of(Other).iterator();
			}
		};

		/** iterate from this day through {@code to}, wrapping from Sunday to Monday; {@link #Other} yields only itself */
		public Iterator<FromToWeekday> toIncludingIterator(FromToWeekday to)
		{
			// Each next() returns the current day, marks the end once that day equals to, and then
			// advances.
			return new Iterator<FromToWeekday>(){
				FromToWeekday cur = FromToWeekday.this;
				boolean endReached = false;

				@Override
				public boolean hasNext()
				{
					return !endReached;
				}

				@Override
				public FromToWeekday next()
				{
					if(!hasNext()) throw new NoSuchElementException();
					final FromToWeekday rc;
					if(cur == to)
					{
						rc = cur;
						endReached = true;
					}
					else
					{
						rc = cur;
					}
					// Wraps Sonntag to Montag via % 7; a range like Samstag-Dienstag yields 4
					// days. Other follows Sonntag only when it ends the range.
					cur = cur == Sonntag && to == Other ? Other : values()[(cur.ordinal() + 1) % 7];
					return rc;
				}

				@Override
				public void remove()
				{
					throw new UnsupportedOperationException();
				}
			};
		}

		public Iterable<FromToWeekday> toIncluding(FromToWeekday to)
		{
			// Returns a fresh iterator per call, so the result can be iterated more than once.
			return new Iterable<FromToWeekday>()
			{
				@Override
				public Iterator<FromToWeekday> iterator()
				{
					return toIncludingIterator(to);
				}
			};
		}

		public Iterable<String> namesToIncluding(final FromToWeekday to, String facade)
		{
			return Iterables.transform(toIncluding(to), day -> day == Other || day == null ? facade : day.name());
		}
	}

	public static class FromToGroup implements Serializable
	{
		public final FromToWeekday from, to;
		public final ImmutableList<FromTo> hours;

		public FromToWeekday getFrom()
		{
			return from;
		}

		public FromToWeekday getTo()
		{
			return to;
		}

		public ImmutableList<FromTo> getHours()
		{
			return hours;
		}

		public FromToGroup(FromToWeekday from, FromToWeekday to, ImmutableList<FromTo> hours)
		{
			this.from = from;
			this.to = to;
			this.hours = hours;
		}

		public static FromToGroup parse(Map.Entry<String, List<FromTo>> v)
		{
			String fromTo = v.getKey();
			List<FromTo> hours = v.getValue();
			// Matches "N" or "N-M". "1-5" gives Montag to Freitag, and "6" gives Samstag for both
			// ends. A key that does not match becomes Other for both ends.
			Pattern p = Pattern.compile("(\\d+)(?:-(\\d+))?");
			final Matcher matcher = p.matcher(fromTo);
			FromToWeekday from, to;
			if(matcher.matches())
			{
				final String fromStr = matcher.group(1);
				final String toStr = matcher.group(2);
				// The day number is 1-based: 1 is Montag and 8 reaches Other.
				from = FromToWeekday.values()[Integer.parseInt(fromStr) - 1];
				if(toStr != null)
				{
					to = FromToWeekday.values()[Integer.parseInt(toStr) - 1];
				}
				else
				{
					to = from;
				}
			}
			else
			{
				from = to = FromToWeekday.Other;
			}
			// from and to are always set by this point, so only an empty or null hours list yields
			// null.
			if(from == null || to == null || v.getValue() == null || v.getValue().isEmpty())
			{
				Log.debug(FromToHelper.class.getSimpleName(), "could not parse", new Object[]{v});
				return null;
			}
			else
			{
				return new FromToGroup(from, to, ImmutableList.copyOf(hours));
			}
		}

		public Iterable<FromToWeekday> days(){ return from.toIncluding(to); }
		public Iterable<String> dayNames(String facade){ return from.namesToIncluding(to, facade); }
	}


	/**
	 * Mutable holder of a day name and whether it is selected, as produced by getDateInfo and read
	 * by getDayInt and getCheckedDaysText.
	 */
	public static class DayInfo
	{
		String name;
		boolean isChosen;

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public boolean isChosen()
		{
			return isChosen;
		}

		public void setChosen(boolean isChosen)
		{
			this.isChosen = isChosen;
		}

		public DayInfo(String name, boolean isChosen)
		{
			this.name = name;
			this.isChosen = isChosen;
		}
	}
}
