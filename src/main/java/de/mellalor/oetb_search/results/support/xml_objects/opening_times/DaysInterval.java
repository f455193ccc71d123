package de.mellalor.oetb_search.results.support.xml_objects.opening_times;

import de.norviza.android.application.GlobalConstants;
import de.norviza.android.localtops.EarlyDetection;
import de.cyrilin.localtops.client.model.Conspicuity;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents one element of opening periods. Apart from one day and from-to sequence allows
 * custom text representation of an intervals of days and hours. (This is needed for i.e.
 * Sa-So fixed working hours, Mi großer Ruhetag etc.)
 */
public final class DaysInterval implements IInitializableFromXmlNode, Serializable
{
    private static final long	serialVersionUID	= -3321048259316566462L;

    /** Represents day constants (1 - Monday, 7 - Sunday). */
	public enum Day 
	{ 
		UNKNOWN,
		MONDAY,
		TUESDAY,
		WEDNESDAY,
		THURSDAY,
		FRIDAY,
		SATURDAY,
		SUNDAY;

		/**
	     * @return the day as an integer.
	     */
	    public int getValue()
	    {
	        return ordinal();
	    }
	    
	    public static Day forValue(final int n)
	    {
	    	// Throws ArrayIndexOutOfBoundsException for n outside 0..7; the XML constructor relies
	    	// on this to detect bad day values.
	    	return Day.values()[n];
	    }
	};
	
    private	Day						_start_day			= Day.UNKNOWN;		// mandatory ALWAYS (start day of interval)
    private	Day						_end_day			= Day.UNKNOWN;		// mandatory ALWAYS (end day of interval)
    private List<HoursInterval>		_hours_intervals	= new ArrayList<>();
    private String					_text				= "";				// may be empty
    private String					_custom_days_text	= "";				// may be empty


    public DaysInterval()
    {
    }


    public DaysInterval(final String xml_string)
    {
        this(new XmlNode(xml_string, XmlNode.Root.empty));
    }


    public DaysInterval(final XmlNode node)
    {
        // Kept at -1 so the warning shows which of the two values failed to parse.
        int fromSurrogate = -1;
        int toSurrogate = -1;
        try
        {
            fromSurrogate = Integer.parseInt(node.attribute("from")); // mandatory ALWAYS
            toSurrogate = Integer.parseInt(node.attribute("to")); // mandatory ALWAYS

            // The test switch forces an out-of-range day to exercise the warning path below.
            if (GlobalConstants.Companion.getLAUNCH_OTHER_SIMULATED_ERRORS()) {fromSurrogate = Day.forValue(110).getValue();}
            
            _start_day = Day.forValue(fromSurrogate);
            
            // If only the end day is out of range, the start day has already been set while the
            // end day stays UNKNOWN.
            _end_day = Day.forValue(toSurrogate);
        }
        catch (final NumberFormatException e)
        {
        }
        catch (final ArrayIndexOutOfBoundsException e)
        {
            EarlyDetection.INSTANCE.log(Conspicuity.LevelEnum.WARNING, node.root.getEdContext(), Conspicuity.CategoryEnum.CONNECTION, node.root.getEdDatasource(),
            	"FEHLER: \u00d6ffnungszeiten. Unbekannte Werte f\u00fcr [Von-Bis] Tage: {} - {}", fromSurrogate, toSurrogate);
        }
        _custom_days_text = node.attribute("name"); // may be empty

        // Parsed after the day attributes, so the hours are read even when the day values are
        // invalid.
        _hours_intervals = XmlObjectsList.parse("hours", node, HoursInterval.class);

        _text = node.child_node("text").value(); // may be empty
    }


    public Day get_start_day()
    {
        return _start_day;
    }


    public void set_start_day(final Day start_day)
    {
        _start_day = start_day;
    }


    public Day get_end_day()
    {
        return _end_day;
    }


    public void set_end_day(final Day end_day)
    {
        _end_day = end_day;
    }


    public List<HoursInterval> get_hours_intervals()
    {
        // Returns a copy; changing it does not change this interval.
        return new ArrayList<>(_hours_intervals);
    }


    public void set_hours_intervals(final List<HoursInterval> hours_intervals)
    {
        _hours_intervals = new ArrayList<>(hours_intervals);
    }


    public String get_text()
    {
        return _text;
    }


    public void set_text(final String text)
    {
        _text = text;
    }


    public String get_custom_days_text()
    {
        return _custom_days_text;
    }


    public void set_custom_days_text(final String custom_days_text)
    {
        _custom_days_text = custom_days_text;
    }
}
