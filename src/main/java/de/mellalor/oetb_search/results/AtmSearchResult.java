package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.xml_objects.Atm;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holt sich die <code>&lt;co&gt;</code>Elemente aus einem xml und erzeugt fuer jeden einen
 * <code>{@link Atm}</code>.<br>
 * Diese Klasse packt diese Elemente in eine Liste, welche sie der aufrufenden
 * Instanz auf Anfrage zur Verfuegung stellt.<br>
 */
public final class AtmSearchResult implements IResult
{
    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = -7937390111785415424L;

    /**
     * Enthaelt die Ergebnisinformationen.
     */
    public ResultInfo _result_info = new ResultInfo();

    /**
     * Enthaelt den Index von dem an die Ergebnisse zurueckgeliefert wurden.<br>
     * Bleibt 0, wenn das Attribut fehlt oder nicht lesbar ist.
     */
    public int _start_index = 0;

    /**
     * Enthaelt die Anzahl an Suchergebnissen/Treffern.
     */
    public int _total_results_count = 0;

    /**
     * Enthaelt Liste von <code>{@link Atm}</code>, entstanden aus einem xml.
     */
    public List<Atm> _atms = new ArrayList<Atm>();

    /**
     * Loest den String in einen <code>{@link XmlNode}</code> auf und reicht diesen an den
     * Parser weiter.<br>
     *
     * @param client_xml String der xml entspricht.
     */
    public AtmSearchResult(final String client_xml,
                                final XmlNode.Root root)
    {
        // Parses the string first, then runs the shared node constructor, so every entry point
        // fills the fields the same way.
        this(new XmlNode(client_xml, root));
    }

    /**
     * Loest den InputStream in einen <code>{@link XmlNode}</code> auf und reicht diesen an den
     * Parser weiter.<br>
     *
     * @param client_inputstream <code>InputStream</code> der xml entspricht.
     */
    public AtmSearchResult(final InputStream client_inputstream,
                                final XmlNode.Root root)
    {
        // Parses the stream first, then runs the shared node constructor.
        this(new XmlNode(client_inputstream, root));
    }

    /**
     * Liest Daten aus einem <code>{@link XmlNode}</code> aus.<br>
     *
     * @param client_xmlnode <code>{@link XmlNode}</code> der xml entspricht.
     */
    public AtmSearchResult(final XmlNode client_xmlnode)
    {
        //
        // Ergebnisinformationen der Antwort auslesen.
        //
        this._result_info = new ResultInfo(client_xmlnode);

        //
        // Attribut be als Startindex; nicht lesbare Werte werden ignoriert.
        try
        {
            // A missing or non-numeric "be" attribute makes parseInt throw; the exception is
            // swallowed, so the field keeps its initial 0.
            this._start_index = Integer.parseInt(client_xmlnode.attribute("be"));
        }
        catch (final NumberFormatException number_format_exception) { }

        //
        // Attribut nr als Trefferanzahl; nicht lesbare Werte werden ignoriert.
        try
        {
            // As with "be", an unreadable "nr" leaves the count at 0, so 0 can mean either no hits
            // or an unreadable count.
            this._total_results_count = Integer.parseInt(client_xmlnode.attribute("nr"));
        }
        catch (final NumberFormatException number_format_exception) { }

        //
        // Liste von Treffern auslesen.
        this._atms = XmlObjectsList.parse("co", client_xmlnode, Atm.class);
    }

    /**
     * @return _start_index.
     */
    public int get_start_index()
    {
        // Index of the first returned hit within the full result set, as reported by the server.
        return this._start_index;
    }

    /**
     * @return _total_results_count.
     */
    public int get_total_results_count()
    {
        // Total hit count across all pages, not the size of this page's list.
        return this._total_results_count;
    }

    /**
     * @param total_results_count Anzahl an Treffern.
     */
    public void set_total_results_count(final int total_results_count)
    {
        // Lets a caller overwrite the count parsed from the response.
        this._total_results_count = total_results_count;
    }

    /**
     *
     * @return <code>{@link Atm}</code> Liste, als Kopie des internen Feldes.
     */
    public List<Atm> get_atms()
    {
        // Callers can change the returned copy without touching this result's list.
        return new ArrayList<Atm>(this._atms);
    }
}
