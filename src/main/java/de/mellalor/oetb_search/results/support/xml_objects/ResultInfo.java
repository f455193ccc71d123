/*
 * Turns the rc attribute of a result node into a ResultKind. The values OK, NOK, RB, NODV and NOGC
 * map to OK, ERROR, LOCATION_LIST, LOCATION_NOT_FOUND and GEO_COORDINATES_NOT_FOUND, matched
 * case-sensitively. Any other value leaves UNKNOWN.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public final class ResultInfo implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = -7226586291419491976L;

    public enum ResultKind {
        UNKNOWN,
        OK,
        ERROR,

        LOCATION_LIST,
        LOCATION_NOT_FOUND,
        GEO_COORDINATES_NOT_FOUND;

        /**
         * The numeric value is the ordinal, so UNKNOWN is 0 and GEO_COORDINATES_NOT_FOUND is 5;
         * reordering or inserting constants changes every stored or exchanged number.
         */
        public int getValue() {
            return ordinal();
        }

        /**
         * Indexes values() directly: forValue(2) gives ERROR, and a number outside 0 to 5 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static ResultKind forValue(int value) {
            return values()[value];
        }
    }

    ///region - Variablen für XML
    private ResultKind _result_kind = ResultKind.UNKNOWN;
    ///endregion

    public ResultInfo() { }

    public ResultInfo(String xmlStr) {
        this(new XmlNode(xmlStr, XmlNode.Root.empty));
    }

    public ResultInfo(XmlNode resultNode) {
        if (resultNode.attribute("rc").equals("OK"))
            _result_kind = ResultKind.OK;

        else if (resultNode.attribute("rc").equals("NOK"))
            _result_kind = ResultKind.ERROR;

        else if (resultNode.attribute("rc").equals("RB"))
            _result_kind = ResultKind.LOCATION_LIST;

        else if (resultNode.attribute("rc").equals("NODV"))
            _result_kind = ResultKind.LOCATION_NOT_FOUND;

        else if (resultNode.attribute("rc").equals("NOGC"))
            _result_kind = ResultKind.GEO_COORDINATES_NOT_FOUND;
    }

    public ResultKind get_result_kind() {
        return _result_kind;
    }

    public void set_result_kind(ResultKind result) {
        this._result_kind = result;
    }
}
