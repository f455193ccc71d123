package de.mellalor.oetb_search.results.support.xml_objects.opening_times;

import de.mellalor.oetb_search.results.support.OpenStatus;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents opening hours section in data set. Apart from weekday periods contains one
 * status marker for compactly display at the row end in result page. Contains also one text
 * field with custom designations when the series from-to is not enough. (This is needed for i.e.
 * Sa-So fixed working hours, Mi großer Ruhetag etc.)
 */
public final class OpeningTimes implements IInitializableFromXmlNode, Serializable
{
	private static final long	serialVersionUID	= -898545989679393204L;
	
	/**
	 * Matched case-insensitively against the source attribute; null or unknown values give
	 * undefined.
	 */
	public enum Source 
	{
		undefined,
		golocal,
		publisher;
		
		public static Source forStringValue(String value) {
		    value = (value == null) ? null : value.toLowerCase();
		    for (final Source source : Source.values()) {
		        if (source.name().equals(value)) {
		            return source;
		        }
		    }
		    return undefined;
		}
	}
	
	private List<DaysInterval>	_days_intervals	= new ArrayList<>();
	private String				_text			= "";	// mandatory
	private OpenStatus			_open_status	= OpenStatus.UNKNOWN;
	private Source				_source;			// attribute - may be null

	public OpeningTimes()
    {
    }

    public OpeningTimes(final String xml_string)
    {
        this(new XmlNode(xml_string, XmlNode.Root.empty));
    }


    public OpeningTimes(final XmlNode node)
    {
        // Weekday entries come before "other" entries, and the resulting order matches that.
        _days_intervals = XmlObjectsList.parse("weekday", node, DaysInterval.class);
        _days_intervals.addAll(XmlObjectsList.parse("other", node, DaysInterval.class));

        _text = node.child_node("text").value(); // may be empty

        _open_status = OpenStatus.forStringValue(node.child_node("status").value());
        
        // Parsed values are never null here, but the field stays null in an object made with the
        // no-argument constructor.
        _source = Source.forStringValue(node.attribute("source"));
    }


    public List<DaysInterval> get_days_intervals()
    {
        return new ArrayList<>(_days_intervals);
    }


    public void set_days_intervals(final List<DaysInterval> days_intervals)
    {
        _days_intervals = new ArrayList<>(days_intervals);
    }


    public String get_text()
    {
        return _text;
    }


    public void set_text(final String text)
    {
        _text = text;
    }


    public OpenStatus get_open_status()
    {
        return _open_status;
    }


    public void set_open_status(final OpenStatus open_status)
    {
        _open_status = open_status;
    }
    
    public Source get_source()
    {
        return _source;
    }
}
