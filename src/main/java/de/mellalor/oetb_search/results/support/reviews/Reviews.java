package de.mellalor.oetb_search.results.support.reviews;

import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse speichert die Bewertungsdaten zu einem Eintrag.
 * 
 *
 */
public final class Reviews implements IInitializableFromXmlNode, Serializable, IResult {
	
	//-------------------------------------------
	// Serialisierung
	private static final long serialVersionUID = -5121325908250307104L;
	
	
	//-------------------------------------------
	// Fields
	
	private int				_nr				= 0;		// Gesetzte Gesamtzahl aller Bewertungen
	private int				_totalcount		= 0;		// Aktuelle Gesamtzahl an Bewertungen
	private int 			_count			= 0;		// Anzahl der eigentlich geladenen Bewertungen
	private String 			_average_score 	= ""; 		// Durchschnittsbewertung
	private boolean 		_rateable 		= false; 	// Gibt an, ob die Bewertung selbst möglich ist
	private boolean 		_has_other_ratings = false; // Gibt an, ob es weitere Bewertungen gibt
	private String 			_externalSource = "";		// Bezeichnung der externen Bewertungsquelle
	private int				_externalCount 	= 0;		// Anzahl der externen Bewertungen
	private List<ReviewSource>	_sources = new ArrayList<ReviewSource>();
														// Liste mit Quellendaten
	private List<ReviewInfo> _reviews = new ArrayList<ReviewInfo>(); 
														// Liste der Bewertungsdaten
	private ReviewInfo 		_featured		= null;		// Hervorgehobene Bewertung	
	

	//-------------------------------------------
	// Constructors
	
	/** 
	 * Standard-Konstruktor.
	 */
	public Reviews() {
	}
	
	/** 
	 * XML Konstruktor mit einem String.
	 * @param xml ist ein String, der vorher noch zu einem XmlNode umgeparst wird. 
	 */
	public Reviews(String xml) {
		this(new XmlNode(xml, XmlNode.Root.empty));
	}	
	
	/** 
	 * XML Konstruktor mit einem Xml-Knoten.
	 * @param node ist der Knoten, von dem die Daten eingelesen werden sollen. 
	 */
	public Reviews(XmlNode node) {
					
		try { 
			// Missing or non-numeric counts are ignored and stay 0; each of the three parses fails
			// independently of the others.
			_count = Integer.parseInt(node.attribute("count")); 
		} catch (NumberFormatException ignoreParseErrors) { } // ignoreParseErrors

		try { 
			_totalcount = Integer.parseInt(node.attribute("totalcount")); 
		} catch (NumberFormatException ignoreParseErrors) { } // ignoreParseErrors
		
		_average_score 	= node.attribute("avgscore");
		// Only the exact lowercase "true" makes the entry rateable; the same rule applies to
		// hasotherratings.
		_rateable 		= node.attribute("rateable").equals("true");
		_has_other_ratings = node.attribute("hasotherratings").equals("true");
		try {
			_externalCount = Integer.valueOf(node.attribute("externalcount"));
		} catch (NumberFormatException ignoreParseErrors) { } // ignoreParseErrors
		_externalSource = node.attribute("externalsource");
		
		// Sources and ratings are direct children named source and rating; the featured rating
		// sits under a separate featured element.
		_sources = XmlObjectsList.parse("source", node, ReviewSource.class);
		_reviews = XmlObjectsList.parse("rating", node, ReviewInfo.class);
		
		// Hervorgehobene Bewertung ist optional
		if (!node.child_node("featured").child_node("rating").get_error()) {
			// The featured review is parsed with the same ReviewInfo mapping as the regular
			// ratings.
			set_featured(new ReviewInfo(node.child_node("featured").child_node("rating")));
		}
	}
	
	
	
	////////////////////////////////////////////
	// Methods
	
	/**
	 * Ermittelt die Anzahl der eigentlich geladenen Bewertungen.
	 * @return Die Anzahl der eigentlich geladenen Bewertungen.
	 */
	public int get_count() {
		return this._count;
	}

	/**
	 * Setzt die Anzahl der eigentlich geladenen Bewertungen.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_count(int value) {
		this._count = value;
	}
	
	/**
	 * Ermittelt die Anzahl der Bewertungen insgesamt.
	 * @return Die Anzahl der Bewertungen insgesamt.
	 */
	public int get_totalcount() {
		return this._totalcount;
	}

	
	/**
	 * Ermittelt die gesetzte Gesamtzahl aller Bewertungen; ist keine gesetzt,
	 * wird die Anzahl der Bewertungen insgesamt geliefert, falls positiv.
	 * @return Die Anzahl der Bewertungen insgesamt
	 */
	public int get_totalcount_all() {
		// A set total (non-zero, even negative) takes priority; otherwise a positive parsed
		// totalcount is used, and if neither applies 0 is returned. Example: _nr 0 and _totalcount
		// 12 give 12; _nr 7 gives 7.
		if (_nr != 0) { 
			return _nr;
		} else if (_totalcount > 0) {
			return _totalcount;
		} else {
			// Here _nr is 0, so this always returns 0.
			return _nr;
		}
	}
	
	/**
	 * Setzt die Gesamtzahl aller Bewertungen.
	 * @param nr ist die Anzahl der Bewertungen insgesamt
	 */
	public void set_totalcount_all(int nr) {
		this._nr = nr;
	}
	
	/**
	 * Setzt die Anzahl der Bewertungen insgesamt.
	 * @param value ist der Wert, der gesetzt werden soll.
	 */
	public void set_totalcount(int value) {
		this._totalcount = value;
	}
	
	/**
	 * Ermittelt ob die Bewertung selbst möglich ist.
	 * @return Gibt true zurück, wenn die Bewertung selbst möglich ist.
	 */
	public boolean is_rateable() {
		return this._rateable;
	}
	
	/**
	 * Ermittelt die Durchschnittsbewertung.
	 * @return Die Durchschnittsbewertung.
	 */
	public String get_average_score() {
		return this._average_score;
	}

	/**
	 * Setzt die Durchschnittsbewertung.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_average_score(String value) {
		this._average_score = value;
	}

	/**
	 * Ermittelt ob die Bewertung selbst möglich ist.
	 * @return Gibt true zurück, wenn die Bewertung selbst möglich ist.
	 */
	public boolean get_rateable() {
		return this._rateable;
	}

	/**
	 * Setzt ob die Bewertung selbst möglich ist.
	 * @param value ist der Wert, der gesetzt werden soll.
	 */
	public void set_rateable(boolean value) {
		this._rateable = value;
	}

	/**
	 * Ermittelt die Bezeichnung der anderen Review Quelle.
	 * @return Die Bezeichnung der anderen Review Quelle.
	 */
	public String get_externalSource() { 
		return this._externalSource;
	}
	
	/**
	 * Setzt die Bezeichnung der anderen Review Quelle.
	 * @param value ist der Wert, der gesetzt werden soll.
	 */
	public void set_externalSource(String value) { 
		this._externalSource = value;
	}
	
	/**
	 * Ermittelt die Anzahl der anderen Reviews.
	 * @return Die Anzahl der anderen Reviews.
	 */
	public int get_externalCount() { 
		return this._externalCount;
	}
	
	/**
	 * Setzt die Anzahl der anderen Reviews.
	 * @param value ist der Wert, der gesetzt werden soll.
	 */
	public void set_externalCount(int value) { 
		this._externalCount = value;
	}
	
	/**
	 * Gibt an, ob es weitere Bewertungen gibt.
	 * @return Ein true falls es weitere Bewertungen gibt.
	 */
	public boolean is_has_other_ratings() {
		return this._has_other_ratings;
	}
	
	/**
	 * Setzt, ob es weitere Bewertungen gibt.
	 * @param value ist der Wert, der gesetzt werden soll.
	 */
	public void set_has_other_ratings(boolean value) {
		this._has_other_ratings = value;
	}
	
	/**
	 * Ermittelt die Liste mit der Quellendaten.
	 * @return Die Liste mit der Quellendaten.
	 */
	public List<ReviewSource> get_sources() {
		// Kopie liefern, um Modifikationen von außen zu vermeiden
		return new ArrayList<ReviewSource>(this._sources);
	}
	
	/**
	 * Ermittelt die Anzahl der Quellen.
	 * @return Die Anzahl der Quellen.
	 */
	public int get_sources_size() {
		// The null check covers a null list stored by the parser.
		return (this._sources != null) ? this._sources.size() : 0;
	}
	
	/**
	 * Liefert Quellen mit Bewertungsdetails, die aggregierte Bewertungen haben.
	 * @return Gibt eine Quellen-Liste mit aggregierten Bewertungen zurück
	 */	
	public List<ReviewSource> get_sources_no_text() {
		List<ReviewSource> result = new ArrayList<ReviewSource>(); 
		
		for (ReviewSource source: _sources) {
			// Sources with rating details qualify only if the aggregate element was present and
			// its count was above 0.
			if (source.has_ratingdetails() && source.has_aggregate_info() && source.get_agg_count() > 0) {
				result.add(source);
			}
		}
		return result;
	}
	
	
	/**
	 * Liefert Quellen ohne Bewertungsdetails, die Bewertungen via Web haben.
	 * @return Die Liste der Quellen ohne Bewertungsdetails mit Bewertungen via Web
	 */
	public List<ReviewSource> get_sources_from_web() {
		List<ReviewSource> result = new ArrayList<ReviewSource>(); 
		
		for (ReviewSource source: _sources) {
			// Complements get_sources_no_text: sources without rating details that have a positive
			// web count. A source with details never appears here.
			if (!source.has_ratingdetails() && source.get_count() > 0) {
				result.add(source);
			}
		}
		return result;
	}
	
	/**
	 * Setzt die Liste der Quellendaten.
	 * @param sources ist die Liste der Quellendaten.
	 */
	public void set_sources(List<ReviewSource> sources) {
		// A copy is stored, so later changes to the caller's list do not affect this object; a
		// null argument throws.
		this._sources = new ArrayList<ReviewSource>(sources);
	}

	/** 
	 * Liefert die i.te Reviewinformation.
	 * @param i ist der Index der Bewertung
	 */	
	public ReviewInfo get_review_info_at(int i) {
		// Throws IndexOutOfBoundsException for an index outside 0 to get_review_infos_size() - 1.
		return _reviews.get(i);
	}
	
	
	/** 
	 * Liefert eine Liste mit den Reviewinformationen.
	 */
	public List<ReviewInfo> get_review_infos() {
		// Kopie erstellen, um die internen Daten vor Irgendwelchen Modifikationen zu bewahren
		return new ArrayList<ReviewInfo>(_reviews);
	}
	
	
	/** 
	 * Liefert die Anzahl der Reviewinformationen.
	 */
	public int get_review_infos_size() {
		return (this._reviews != null) ? this._reviews.size() : 0;
	}
	
	
	/**
	 * Setzt die aktuelle Liste der Bewertungen
	 * @param reviews ist die Liste der Bewertungsdaten
	 */
	public void set_review_infos(List<ReviewInfo> reviews) {
		this._reviews = new ArrayList<ReviewInfo>(reviews);
	}

	
	/** 
	 * Liefert die hervorgehobene Bewertung.
	 * @return Die hervorgehobene Bewertung
	 */	
	public ReviewInfo get_featured() {
		return _featured;
	}
	
	
	/** 
	 * Setzt die hervorgehobene Bewertung.
	 * @param value ist die hervorgehobene Bewertung
	 */	
	public void set_featured(ReviewInfo value) {
		_featured = value;
	}
	
	/**
	 * Liefert aus der Sourcenliste die Source zu einem Quellen-Namen.
	 * @param sources_name Name der Quelle.
	 * @return Source zu einem Quellen-Namen.
	 */	
	public ReviewSource findSource(String sources_name) {
		if (this._sources != null && this._sources.size() > 0) {
			// An empty or null list returns null without searching, the same result as a failed
			// lookup.
			return ReviewSource.findSource(_sources, sources_name);
		} else {
			return null;
		}
	}

}
