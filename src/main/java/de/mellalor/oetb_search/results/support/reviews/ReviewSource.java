package de.mellalor.oetb_search.results.support.reviews;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;
import java.util.List;

/**
 * Diese Klasse speichert Datenelemente zu den Quellen, die zu einer Bewertung geführt haben.
 * 
 */
public final class ReviewSource implements IInitializableFromXmlNode, Serializable {

	////////////////////////////////////////////
	// Serialisierung
	private static final long serialVersionUID = 9099774892959981073L;

	
	////////////////////////////////////////////
	// Fields
	private String 			_name 				= ""; 		// Quell Name
	private String 			_display_name 		= ""; 		// Quell Name darstellbar
	private String 			_location_id 		= ""; 		// Business Id
	private int 			_count 				= 0; 		// Anzahl der Bewertungen via Web
	private String 			_maxscore 			= ""; 		// Maximale Rating Punktzahl
	private boolean 		_ratingdetails		= false; 	// Gibt an, ob die Quelle Bewertungsdetails liefert
	private boolean 		_intotalavg			= true; 	// Gibt an, ob die Quelle in die Gesamtbewertung einfließt
	private String 			_average_score 		= ""; 		// Durcschnittsbewertung via Web
	private String 			_display_score 		= ""; 		// Durcschnittsbewertung via Web darstellbar
	private String 			_score_id 			= ""; 		// Bewertungs-ID
	private String 			_score_text 		= ""; 		// Bewertung als Text
	private String 			_link 				= ""; 		// Link zum Bewertungskörper
	private boolean 		_has_aggregate_info = false; 	// Gibt an, ob die Aggregate Info existiert
	private int 			_agg_count 			= 0; 		// Anzahl der Aggregate Bewertungen via Web
	private String 			_agg_avgscore 		= ""; 		// Aggregate Durcschnittsbewertung via Web
	private String 			_agg_displayscore 	= ""; 		// Aggregate Durcschnittsbewertung via Web darstellbar
	private String 			_agg_scoreid 		= ""; 		// Aggregate Bewertungs-ID
	private String 			_agg_scoretext 		= ""; 		// Aggregate Bewertung als Text

	////////////////////////////////////////////
	// Constructors
	
	/** 
	 * Standard-Konstruktor.
	 */
	public ReviewSource() {
		
	}
	
	/** 
	 * XML Konstruktor mit einem String.
	 * @param xml ist ein String, der vorher noch zu einem XmlNode umgeparst wird. 
	 */
	public ReviewSource(String xml) {
		this(new XmlNode(xml, XmlNode.Root.empty));
	}	
		
	/** 
	 * XML Konstruktor mit einem Xml Knoten.
	 * @param node ist der Knoten, von dem die Daten eingelesen werden sollen. 
	 */
	public ReviewSource(XmlNode node) {
		_name 			= node.attribute("name");
		_display_name 	= node.attribute("displayname");
		_location_id 	= node.attribute("locationid");
		_maxscore 		=  node.attribute("maxscore");
		// Falls kein Wert geliefert wird, dann wir einfach mal 5.0 benutzt.
		if ("".equals(_maxscore)) { 
			_maxscore 	=  "5.0"; 
		}

		// Only the exact string "true" enables rating details; any other value, including a
		// missing attribute, means no details.
		_ratingdetails 	= "true".equals(node.attribute("ratingdetails"));
		String intotalavg = node.attribute("intotalavg");
		// Unlike ratingdetails, a missing or empty intotalavg counts as true, so a source is
		// included in the total average unless the XML says otherwise, e.g. "false".
		_intotalavg 	= intotalavg.equals("") || "true".equals(intotalavg);
		_link = node.child_node("link").value();
		// All counts and scores below come from this sourceratings child, not from the source
		// element itself.
		XmlNode sourceRatings = node.child_node("sourceratings");

		// Anzahl der web Bewertungen
		try { 
			// A missing or non-numeric count leaves the count at 0, which excludes the source from
			// get_sources_from_web.
			_count = Integer.parseInt( sourceRatings.attribute("count")); 
		} catch (NumberFormatException ignoreParseErrors) { } // ignoreParseErrors
		
		_average_score 	= sourceRatings.attribute("avgscore");
		_display_score 	= sourceRatings.attribute("displayscore");
		_score_id 		= sourceRatings.attribute("scoreid");
		_score_text 	= sourceRatings.attribute("scoretext");

		// Die Attribute nur übernehmen, wenn der Unterknoten existiert
		XmlNode aggregate = sourceRatings.child_node("aggregate");
		// get_error marks an absent aggregate element; only then do the aggregate fields stay at
		// their defaults and has_aggregate_info stays false.
		if (!aggregate.get_error()) {
			_has_aggregate_info = true;  			// XML Knoten existiert
			try { 
				// As with count, a bad aggregate count leaves 0, which keeps the source out of
				// get_sources_no_text even when the aggregate element exists.
				_agg_count = Integer.parseInt(aggregate.attribute("count")); 
			} catch (NumberFormatException ignoreParseErrors) { } // ignoreParseErrors
			_agg_avgscore 		= aggregate.attribute("avgscore");
			_agg_displayscore 	= aggregate.attribute("displayscore");
			_agg_scoreid 		= aggregate.attribute("scoreid");
			_agg_scoretext 		= aggregate.attribute("scoretext");
		}
	}
	
	
	////////////////////////////////////////////
	// Methods
	
	/**
	 * Ermittelt den Quell Namen.
	 * @return Gibt den Quell Namen zurück.
	 */
	public String get_name() {
		return _name;
	}

	/**
	 * Setzt den Quell Namen.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_name(String value) {
		this._name = value;
	}

	/**
	 * Ermittelt den Quell Namen darstellbar.
	 * @return Gibt den Quell Namen darstellbar zurück.
	 */
	public String get_display_name() {
		return _display_name;
	}

	/**
	 * Setzt den Quell Namen darstellbar.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_display_name(String value) {
		this._display_name = value;
	}

	/**
	 * Ermittelt die Business Id.
	 * @return Gibt die Business Id zurück.
	 */
	public String get_location_id() {
		return _location_id;
	}

	/**
	 * Setzt die Business Id.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_location_id(String value) {
		this._location_id = value;
	}

	/**
	 * Ermittelt die Anzahl der Bewertungen via Web.
	 * @return Gibt die Anzahl der Bewertungen via Web zurück.
	 */
	public int get_count() {
		return _count;
	}

	/**
	 * Setzt die Anzahl der Bewertungen via Web.
	 * @param count ist der Wert, der Gesetzt werden soll.
	 */
	public void set_count(int count) {
		this._count = count;
	}

	/**
	 * Ermittelt die Durchschnittsbewertung via Web.
	 * @return Gibt die Durchschnittsbewertung via Web zurück.
	 */
	public String get_average_score() {
		return _average_score;
	}

	/**
	 * Setzt die Durchschnittsbewertung via Web.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_average_score(String value) {
		this._average_score = value;
	}

	/**
	 * Ermittelt die Durchschnittsbewertung via Web darstellbar.
	 * @return Gibt die Durchschnittsbewertung via Web darstellbar zurück.
	 */
	public String get_display_score() {
		return _display_score;
	}

	/**
	 * Setzt die Durcschnittsbewertung via Web darstellbar.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_display_score(String value) {
		this._display_score = value;
	}

	/**
	 * Ermittelt die Bewertungs-ID.
	 * @return Gibt die Bewertungs-ID zurück.
	 */
	public String get_score_id() {
		return _score_id;
	}

	/**
	 * Setzt die Bewertungs-ID.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_score_id(String value) {
		this._score_id = value;
	}

	/**
	 * Ermittelt die Bewertung als Text.
	 * @return Gibt die Bewertung als Text zurück.
	 */
	public String get_score_text() {
		return _score_text;
	}

	/**
	 * Setzt die Bewertung als Text.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_score_text(String value) {
		this._score_text = value;
	}

	/**
	 * Ermittelt den Link zum Bewertungskörper.
	 * @return Gibt den Link zum Bewertungskörper zurück.
	 */
	public String get_link() {
		return _link;
	}

	/**
	 * Setzt den Link zum Bewertungskörper.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_link(String value) {
		this._link = value;
	}

	/**
	 * Ermittelt die Maximale Rating Punktzahl.
	 * @return Gibt die Maximale Rating Punktzahl zurück.
	 */
	public String get_maxscore() {
		return _maxscore;
	}

	/**
	 * Setzt ie Maximale Rating Punktzahl.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_maxscore(String value) {
		this._maxscore = value;
	}

	/**
	 * Ermittelt ob die Quelle Bewertungsdetails liefert.
	 * @return Gibt true zurück, wenn die Quelle Bewertungsdetails liefert.
	 */
	public boolean has_ratingdetails() {
		return _ratingdetails;
	}
	
	/**
	 * Ermittelt ob die Quelle in die Gesamtbewertung einfließt.
	 * @return Gibt true zurück, wenn die Quelle in die Gesamtbewertung einfließt.
	 */
	public boolean is_intotalavg() {
		return _intotalavg;
	}

	/**
	 * Ermittelt ob die Aggregate Info existiert.
	 * @return Gibt true zurück, wenn die Aggregate Info existiert.
	 */
	public boolean has_aggregate_info() {
		return _has_aggregate_info;
	}

	/**
	 * Ermittelt die Anzahl der Aggregate Bewertungen via Web.
	 * @return Gibt die Anzahl der Aggregate Bewertungen via Web zurück.
	 */
	public int get_agg_count() {
		return _agg_count;
	}
	
	/**
	 * Setzt die Anzahl der Aggregate Bewertungen via Web.
	 * @param count ist der Wert, der Gesetzt werden soll.
	 */
	public void set_agg_count(int count) {
		this._agg_count = count;
	}

	/**
	 * Ermittelt die Aggregate Durchschnittsbewertung via Web.
	 * @return Gibt die Aggregate Durchschnittsbewertung via Web zurück.
	 */
	public String get_agg_avgscore() {
		return _agg_avgscore;
	}

	/**
	 * Setzt die Aggregate Durchschnittsbewertung via Web.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_agg_avgscore(String value) {
		this._agg_avgscore = value;
	}

	/**
	 * Ermittelt die Aggregate Durchschnittsbewertung via Web darstellbar.
	 * @return Gibt die Aggregate Durchschnittsbewertung via Web darstellbar zurück.
	 */
	public String get_agg_displayscore() {
		return _agg_displayscore;
	}
	
	/**
	 * Setzt die Aggregate Durchschnittsbewertung via Web darstellbar.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_agg_displayscore(String value) {
		this._agg_displayscore = value;
	}

	/**
	 * Ermittelt die Aggregate Bewertungs-ID.
	 * @return Gibt die Aggregate Bewertungs-ID zurück.
	 */
	public String get_agg_scoreid() {
		return _agg_scoreid;
	}

	/**
	 * Setzt die Aggregate Bewertungs-ID.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_agg_scoreid(String value) {
		this._agg_scoreid = value;
	}

	/**
	 * Ermittelt die Aggregate Bewertung als Text.
	 * @return Gibt die Aggregate Bewertung als Text zurück.
	 */
	public String get_agg_scoretext() {
		return _agg_scoretext;
	}

	/**
	 * Setzt die Aggregate Bewertung als Text.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_agg_scoretext(String value) {
		this._agg_scoretext = value;
	}
	
	/**
	 * Liefert aus der Sourcenliste die Source zu einem Quellen-Namen.
	 * @param sources ist die Quellenliste im das Quell-Objekt zu finden.
	 * @param name ist der Name der Quelle.
	 * @return Das Quell-Objekt das zu dem Namen gefunden wurde.
	 */	
	public static ReviewSource findSource(List<ReviewSource> sources, String name) {
		for (ReviewSource source : sources) {
			// name.equals is called on the argument, so a null name throws; a source whose name is
			// null simply never matches. The first match wins when names repeat.
			if (name.equals(source.get_name())) {
				return source;
			}
		}
		// Null means no source with this name was found; callers must check for it.
		return null;
	}
	
}
