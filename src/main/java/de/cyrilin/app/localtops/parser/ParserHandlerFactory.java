/*
 * Maps a request command name to a new parser handler; the four fuel-station commands share one
 * handler type, and any unlisted command gets the generic ParseHandler.
 */
package de.cyrilin.app.localtops.parser;

public class ParserHandlerFactory {

    public static ParserHandlerBase getParserHandler (String command) {
        // A switch on a String throws NullPointerException for a null command, so callers must
        // pass a name.
        switch (command) {
            case ParserHandlerFuelStation.SEARCH_COMMAND_LIST_FUEL_STATIONS:
            case ParserHandlerFuelStation.SEARCH_COMMAND_MATCH_FUEL_STATION:
            case ParserHandlerFuelStation.SEARCH_COMMAND_FUEL_DETAIL:
            case "findFuelStations":
                return new ParserHandlerFuelStation();
            case ParserHandlerCheckVersion.SEARCH_COMMAND:
                return  new ParserHandlerCheckVersion();
            case "setInterest":
                return new ParserHandlerSetInterest();
            case ParserHandlerABTest.SEARCH_COMMAND:
                return new ParserHandlerABTest();
            case ParserHandlerFolluwUpMessages.SEARCH_COMMAND:
                return new ParserHandlerFolluwUpMessages();
            case ParserHandlerFolluwUpActions.SEARCH_COMMAND:
                return new ParserHandlerFolluwUpActions();
            case "countUnreadFollowUpMessages":
                return new ParserHandlerFollowUpMessagesCountUnread();
            default:
                // Matching is exact and case-sensitive, so "CheckForUpdate" would land here.
                return new ParseHandler();

        }
    }
}
