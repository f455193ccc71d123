/*
 * Fills the result's fuel station list from a station search or detail response. The service tag
 * sets count, radius, provider and sort order. Group tags become groups named by their text. A
 * location tag starts a FuelStation that is added when it closes, and a details tag collects a
 * FuelStationDetails that is attached to the current station when it closes. Opening-hours tags
 * count only between the openinghours start and end, and each fuel-type tag adds a price whose
 * timestamp comes from its start. Tags are matched by localName, ignoring case, and the fields
 * carry state from start to end callbacks.
 */
package de.cyrilin.app.localtops.parser;

import de.cyrilin.app.localtops.results.LocalTopsResult;
import de.cyrilin.app.localtops.tools.FuelTypeTool;
import de.cyrilin.app.localtops.tools.StringTool;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ParserHandlerFuelStation extends ParserHandlerBase {

    public static final String SEARCH_COMMAND_FUEL_DETAIL = "getFuelStationDetails";
    public static final String SEARCH_COMMAND_LIST_FUEL_STATIONS = "listFuelStations";
    public static final String SEARCH_COMMAND_MATCH_FUEL_STATION = "matchFuelStation";

    /**
     * Both start as empty objects so tags seen before any location or details start still have a
     * target; each is replaced at its own start tag.
     */
    private FuelStation fuelStation = new FuelStation();
    private FuelStationDetails fuelStationDetails = new FuelStationDetails();
    private FuelStationGroup group = null;
    private boolean isOpeningHours = false;
    /**
     * Carries a fuel-type tag's timestamp attribute from its start to its end, where the price is
     * built.
     */
    private String timestampAtts = null;
    private Weekday weekday;
    private Otherday otherday;

    public ParserHandlerFuelStation() {
    }

    @Override
    public LocalTopsResult getData() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        listenToTextContent = true;
        textContentBuilder.setLength(0);

        if (parseResponse(localName, attributes)) {
            return;
        }

        if (localName.equalsIgnoreCase("service")) {
            result.getFuelStationList().count = getPositiveInteger(attributes.getValue("found"));
            result.getFuelStationList().radius = getPositiveInteger(attributes.getValue("radius"));
            result.setProvider(attributes.getValue("provider"));
            result.getFuelStationList().order = LocalTopsParser.SearchType.fromString(attributes.getValue("fueltypeorder"));
        } else if (localName.equalsIgnoreCase("grouplist")) {
        } else if (localName.equalsIgnoreCase("group")) {
            group = new FuelStationGroup(attributes.getValue("id"), getPositiveInteger(attributes.getValue("count")));
        } else if (localName.equalsIgnoreCase("location")) {
            fuelStation = new FuelStation();
            fuelStation.status = attributes.getValue("status");
            fuelStation.open = attributes.getValue("open");
            fuelStation.openInfo = attributes.getValue("openinfo");
        } else if (localName.equalsIgnoreCase("details")) {
            fuelStationDetails = new FuelStationDetails();
        } else if (localName.equalsIgnoreCase("openinghours")) {
            isOpeningHours = true;
        } else if (localName.equalsIgnoreCase("content")) {
            // The attribute is read as "timeStamp" here while fuel-type tags use "timestamp", and
            // SAX attribute names are case-sensitive. The value goes to whichever station is
            // current.
            fuelStation.timestamp = StringTool.stringToDate(attributes.getValue("timeStamp"));
        } else if (localName.equalsIgnoreCase("weekday") && isOpeningHours) {
            weekday = new Weekday();
            // from and to are 1-based: "1" selects the first Day constant, so values must lie
            // between 1 and the number of constants.
            weekday.from = Weekday.Day.values()[Integer.parseInt(attributes.getValue("from")) - 1];
            weekday.to = Weekday.Day.values()[Integer.parseInt(attributes.getValue("to")) - 1];
        } else if (localName.equalsIgnoreCase("other") && isOpeningHours) {
            otherday = new Otherday();
            otherday.name = attributes.getValue("name");
        } else if (FuelTypeTool.isTypeName(localName)) {
            timestampAtts = attributes.getValue("timestamp");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        listenToTextContent = false;

        // Holds only the text gathered since the most recent start tag.
        String value = textContentBuilder.toString();

        // Two separate chains follow, so each closing tag is tested against both the details
        // fields and the station fields.
        if (localName.equalsIgnoreCase("phone")) {
            fuelStationDetails.phone = value;
        } else if (localName.equalsIgnoreCase("fax")) {
            fuelStationDetails.fax = value;
        } else if (localName.equalsIgnoreCase("payment")) {
            fuelStationDetails.payment = value;
        } else if (localName.equalsIgnoreCase("openingtimes")) {
            fuelStationDetails.openingtimes = value;
        } else if (localName.equalsIgnoreCase("open24")) {
            // These flags are true only for exactly "1"; "true" or " 1" give false.
            fuelStationDetails.open24 = value.equals("1");
        } else if (localName.equalsIgnoreCase("shop")) {
            fuelStationDetails.shop = value.equals("1");
        } else if (localName.equalsIgnoreCase("carwash")) {
            fuelStationDetails.carwash = value.equals("1");
        } else if (localName.equalsIgnoreCase("carrepair")) {
            fuelStationDetails.carrepair = value.equals("1");
        } else if (localName.equalsIgnoreCase("automate")) {
            fuelStationDetails.automate = value.equals("1");
        } else if (localName.equalsIgnoreCase("status")) {
            fuelStationDetails.openNow = value.equalsIgnoreCase("open");
        } else if (localName.equalsIgnoreCase("highway")) {
            fuelStationDetails.highway = value.equalsIgnoreCase("1");
        } else if (localName.equalsIgnoreCase("details")) {
            // The details object stays in fuelStationDetails until the next details start.
            fuelStation.setDetails(fuelStationDetails);
        }

        if (localName.equalsIgnoreCase("id")) {
            fuelStation.id = value;
        } else if (localName.equalsIgnoreCase("latitude")) {
            fuelStation.latitude = getDouble(value);
        } else if (localName.equalsIgnoreCase("longitude")) {
            fuelStation.longitude = getDouble(value);
        } else if (localName.equalsIgnoreCase("distance")) {
            fuelStation.distance = value;
        } else if (localName.equalsIgnoreCase("name")) {
            fuelStation.name = value;
        } else if (localName.equalsIgnoreCase("street")) {
            fuelStation.street = value;
        } else if (localName.equalsIgnoreCase("number")) {
            fuelStation.number = value;
        } else if (localName.equalsIgnoreCase("zip")) {
            fuelStation.zip = value;
        } else if (localName.equalsIgnoreCase("city")) {
            fuelStation.city = value;
        } else if (localName.equalsIgnoreCase("location")) {
            // The station stays in fuelStation after being added, until the next location start
            // replaces it.
            result.getFuelStationList().addFuelStation(fuelStation);
        } else if (FuelTypeTool.isTypeName(localName)) {
            // The price text is kept as given, the fuel type comes from the tag name and the
            // timestamp from the start attribute.
            fuelStation.fuelPrices.add(new FuelPrice(value, FuelTypeTool.getFuelByTypeName(localName),
                    StringTool.stringToDate(timestampAtts)));

        } else if (localName.equalsIgnoreCase("group") && group != null) {
            group.name = value;
            result.getFuelStationList().addGroup(group);
            // Clearing group means a second group close without a new start adds nothing.
            group = null;
        } else if (localName.equalsIgnoreCase("openinghours")) {
            isOpeningHours = false;
        } else if (localName.equalsIgnoreCase("weekday") && isOpeningHours && weekday != null) {
            fuelStation.weekdays.add(weekday);
            weekday = null;
        } else if (localName.equalsIgnoreCase("other") && isOpeningHours && otherday != null) {
            fuelStation.otherdays.add(otherday);
            otherday = null;
        } else if (localName.equalsIgnoreCase("hours") && isOpeningHours && weekday != null) {
            if (weekday.hours == null) weekday.hours = new ArrayList<>();
            weekday.hours.add(value);

        } else if (localName.equalsIgnoreCase("hours") && isOpeningHours && otherday != null) {
            if (otherday.hours == null) otherday.hours = new ArrayList<>();
            otherday.hours.add(value);
        }
    }
}
