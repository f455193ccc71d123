/*
 * Turns a server XML answer into a LocalTopsResult and defines the enums that map search orders,
 * fuel types and server search codes to and from their wire strings. A caller builds one
 * LocalTopsParser, sets a ParserHandlerBase, then calls parse and reads getData; parse feeds the
 * SAX events to that handler and takes over whatever the handler collected. The SAXParser is
 * created once per instance and reused by every parse call, and the result field is replaced on
 * each call.
 */
package de.cyrilin.app.localtops.parser;

import de.cyrilin.app.localtops.results.LocalTopsResult;
import de.cyrilin.app.localtops.tools.StringTool;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This is the parser, which does the parsing of the local tops answers
 */
public class LocalTopsParser {
    /**
     * Defines different search orders
     */
    public enum SearchOrder {
        DISTANCE,
        PRICE;

        @Override
        public String toString() {
            // Java needs a return after a switch over an enum, so the empty string follows; with
            // both constants handled it is not reached.
            switch (this) {
                case DISTANCE:
                    return "distance";
                case PRICE:
                    return "price";
            }
            return "";
        }
    }

    /***
     * Defines all possible search types
     */
    @Deprecated
    public enum SearchType {
        DIESEL,
        SUPER,
        SUPERE10,
        SUPERPLUS,
        AUTOGAS,
        ERDGAS,
        DIESELBIO,
        DIESELLKW,
        ADBLUE,
        ZWEITAKT;

        @Override
        public String toString() {
            // Lowercase names, except that DIESELBIO and DIESELLKW gain an underscore:
            // "diesel_bio" and "diesel_lkw".
            switch (this) {
                case DIESEL:
                    return "diesel";
                case SUPER:
                    return "super";
                case SUPERE10:
                    return "supere10";
                case SUPERPLUS:
                    return "superplus";
                case AUTOGAS:
                    return "autogas";
                case ERDGAS:
                    return "erdgas";
                case DIESELBIO:
                    return "diesel_bio";
                case DIESELLKW:
                    return "diesel_lkw";
                case ADBLUE:
                    return "adblue";
                case ZWEITAKT:
                    return "zweitakt";
            }
            return "";
        }

        @Deprecated
        public static SearchType fromString(String string) {
            // Null or unknown strings fall back to SUPER.
            return fromStringWithDefault(string, SearchType.SUPER);
        }

        @Deprecated
        public static SearchType fromStringWithDefault(String string, SearchType def) {
            // Switching on a null String throws NullPointerException, so null is mapped to the
            // default first.
            if (string == null) {
                return def;
            }
            // Matches are exact and case-sensitive, the reverse of toString: "diesel_bio" gives
            // DIESELBIO, while "Diesel" or "dieselbio" gives def.
            switch (string) {
                case "diesel":
                    return DIESEL;
                case "super":
                    return SUPER;
                case "supere10":
                    return SUPERE10;
                case "superplus":
                    return SUPERPLUS;
                case "autogas":
                    return AUTOGAS;
                case "erdgas":
                    return ERDGAS;
                case "diesel_bio":
                    return DIESELBIO;
                case "diesel_lkw":
                    return DIESELLKW;
                case "adblue":
                    return ADBLUE;
                case "zweitakt":
                    return ZWEITAKT;
                default:
                    return def;
            }
        }
    }

    public enum TbAction {
        OFFER,
        SEARCH,
        REVERSESEARCH,
        DETAILSEARCH,
        WEBSITE,
        PHONECALL,
        NOTHING,
        EMAIL
    }

    public enum OetbAction {
        WHATS_NEW,
        OPEN,
        SEARCH,
        WEBVIEW,
        NOTHING
    }

    public enum OetbSearchType {
        RADIUS,
        STANDARD,
        DETAILS,
        EMERGENCY_PHARMACIES,
        ATM,
        FUELSTATIONS,
        CINEMAS,
        OFFERS,
        UNKNOWN;

        /**
         * Maps the server's short type codes; inputs that StringTool.isEmpty flags give UNKNOWN
         * before any comparison.
         */
        public static OetbSearchType getType(final String type) {
            if (StringTool.isEmpty(type))
                return UNKNOWN;

           // Comparisons are case-sensitive, so "fuel" gives FUELSTATIONS but "Fuel" gives
           // UNKNOWN.
           if (type.equals("c"))               return RADIUS;
            else if (type.equals("v"))          return STANDARD;
            else if (type.equals("d"))          return DETAILS;
            else if (type.equals("pha"))        return EMERGENCY_PHARMACIES;
            else if (type.equals("atm"))        return ATM;
            else if (type.equals("fuel"))       return FUELSTATIONS;
            else if (type.equals("cinema"))     return CINEMAS;
            else if (type.equals("offer"))      return OFFERS;
            else                                return UNKNOWN;
        }
    }

    // ##################################
    // START OF PARSER INNER LOGIC
    // ##################################

    // Parser
    private final SAXParser parser;

    // Handler to the wanted ParserHandler for the actual search type
    private ParserHandlerBase parserHandler;

    // Result of the search
    private LocalTopsResult result;

    /**
     * Constructor of the parser. This creates the underlying SAX parser.
     *
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    public LocalTopsParser() throws SAXException, ParserConfigurationException {
        // Uses the platform's default factory; each instance owns its SAXParser, and failure to
        // create one surfaces as the declared exceptions.
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        parser = factory.newSAXParser();
    }

    /**
     * Returns the results of the search
     * @return
     */
    public LocalTopsResult getData() {
        // Null before the first parse; afterwards the object returned by the handler's getData.
        return result;
    }

    /**
     * Sets the type of the wanted parser
     * @param parserHandler
     */
    public void setParserHandler(final ParserHandlerBase parserHandler) {
        // Must be called before parse, which hands this handler to the reader and calls its
        // getData afterwards.
        this.parserHandler = parserHandler;
    }

    /**
     * Starts the parsing process
     * @param inputString
     * @throws IOException
     * @throws SAXException
     */
    public void parse(final String inputString) throws IOException, SAXException {
        // Generate class for storing the data
        result = new LocalTopsResult();

        // Parse input string based on Reader
        final XMLReader xmlReader = parser.getXMLReader();
        // external entities are not resolved
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The handler receives every SAX event of this parse and builds the data that parse takes
        // over at the end.
        xmlReader.setContentHandler(parserHandler);

        // The answer is already a Java String, so it is read as a character stream.
        final InputSource inputSource = new InputSource(new StringReader(inputString));
        inputSource.setEncoding("ISO-8859-1");
        // Runs synchronously; if it throws SAXException or IOException, result keeps the fresh
        // empty LocalTopsResult created at the start of parse.
        xmlReader.parse(inputSource);

        // Take over the data collected by the handler
        result = parserHandler.getData();
    }

}
