/*
 * Turns an hours text such as "08:00-12:30" into a start and an end time in H:mm form, here "8:00"
 * and "12:30", while keeping the raw text in hour_text. A side written as "..." is left empty,
 * which marks an open end. Parse failures are printed and logged as EarlyDetection warnings, using
 * the context and data source from the node's root. set_hour_text stores the text without parsing
 * it, whereas set_hour_text_and_parse recomputes both times.
 */
package de.mellalor.oetb_search.results.support.xml_objects.opening_times;

import de.norviza.android.application.GlobalConstants;
import de.norviza.android.localtops.EDDatasource;
import de.norviza.android.localtops.EarlyDetection;
import de.cyrilin.localtops.client.model.Conspicuity;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Represents one element, defining an hours interval.
 */
public final class HoursInterval implements IInitializableFromXmlNode, Serializable
{
    private static final long	serialVersionUID	= 4226572921071042049L;
    private static final String TIME_FORMAT_IN_XML = "HH:mm";
    private static final String TIME_FORMAT_OUTPUT = "H:mm";

    /**
     * On "...", a missing side or a parse failure, this keeps its prior value, which is empty for
     * a new instance; the same holds for _end_hour.
     */
    private String				_start_hour			= "";				// mandatory
    private String				_end_hour			= "";				// mandatory
    private String				hour_text			= "";				// mandatory

    public HoursInterval()
    {
    }


    public HoursInterval(final String xml_string)
    {
        this(new XmlNode(xml_string, XmlNode.Root.empty));
    }


    public HoursInterval(final XmlNode node)
    {
        set_hour_text_and_parse(node.value(), node.root.getEdContext(), node.root.getEdDatasource());

    }

    public String get_hour_text()
    {
        return hour_text;
    }

    /**
     * Does not reparse, so the start and end hours can disagree with the new text.
     */
    public void set_hour_text(String hour_text)
    {
        this.hour_text = hour_text;
    }

    public void set_hour_text_and_parse(String hour_text, Conspicuity.ContextEnum context, EDDatasource edDatasource)
    {
        this.hour_text = hour_text;
        parseHours(context, edDatasource);
    }

    private void parseHours(Conspicuity.ContextEnum context, EDDatasource edDatasource)
    {

        // Both formatters are created on each call because SimpleDateFormat keeps mutable state
        // and must not be shared between threads.
        DateFormat formatterInput = new SimpleDateFormat(TIME_FORMAT_IN_XML);
        DateFormat formatterOutput = new SimpleDateFormat(TIME_FORMAT_OUTPUT);
        Date date;

        // The pattern splits on every hyphen, and parts after the second are ignored. A text made
        // only of hyphens, such as "-", splits to an empty array, which is why each index is
        // guarded. For "08:00-", the result has length 1 and the end stays untouched.
        String[] split = hour_text.split("[-]");

        if (split.length >= 1) {
            final String string = split[0];
            // With the simulated-error flag on, the text to parse is replaced so the
            // ParseException and warning path runs. The "..." test below still uses the original
            // token.
            if (GlobalConstants.Companion.getLAUNCH_OTHER_SIMULATED_ERRORS()) {
                split[0] = "blabla_";
            }
            try {
                if (string.equals("...")) {
                    //  _start_hour will be empty
                } else {
                    // DateFormat.parse stops after a valid prefix, so text after the time, as in
                    // "08:00 Uhr", is ignored. An empty token throws and is logged.
                    date = formatterInput.parse(split[0]);
                    _start_hour =  formatterOutput.format(date);
                }
            } catch (final ParseException e) {
                e.printStackTrace();
                EarlyDetection.INSTANCE.log(Conspicuity.LevelEnum.WARNING, context, Conspicuity.CategoryEnum.CONNECTION, edDatasource,
                    "FEHLER: \u00d6ffnungszeiten. Parsingfehler bei Stunden: {}. Exception: {}", split[0], e.getMessage());
            }
        }

        // The end side follows the same rules as the start side, using the second hyphen-separated
        // token.
        if (split.length >= 2) {
            final String string = split[1];
            if (GlobalConstants.Companion.getLAUNCH_OTHER_SIMULATED_ERRORS()) {
                split[1] = "blabla_";
            }
            try {
                if (string.equals("...")) {
                    // _end_hour will be empty
                } else {
                    date = formatterInput.parse(split[1]);
                    _end_hour =  formatterOutput.format(date);
                }
            } catch (final ParseException e) {
                e.printStackTrace();
                EarlyDetection.INSTANCE.log(Conspicuity.LevelEnum.WARNING, context, Conspicuity.CategoryEnum.CONNECTION, edDatasource,
                    "FEHLER: \u00d6ffnungszeiten. Parsingfehler bei Stunden: {}. Exception: {}", split[1], e.getMessage());

            }
        }
    }


    public String get_start_hour()
    {
        return _start_hour;
    }


    public void set_start_hour(final String start_hour)
    {
        _start_hour = start_hour;
    }


    public String get_end_hour()
    {
        return _end_hour;
    }


    public void set_end_hour(final String end_hour)
    {
        _end_hour = end_hour;
    }
}
