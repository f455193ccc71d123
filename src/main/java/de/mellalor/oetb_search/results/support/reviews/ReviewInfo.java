package de.mellalor.oetb_search.results.support.reviews;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlStringList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Datenelement für zu einem Objekt herunter geladene Bewertungen.
 * 
 */
public final class ReviewInfo implements IInitializableFromXmlNode, Serializable {

	////////////////////////////////////////////
	// Serialisierung
	private static final long serialVersionUID = 5634951668138631453L;
	
	
	////////////////////////////////////////////
	// Fields
	private String 		_score 				= ""; 			// die Bewertungsnote - Wert
	private String 		_display_score 		= "";			// die Bewertungsnote - darstellbar
	private String 		_score_id 			= "";			// die Bewertungsnote - ID
	private String 		_score_text 		= "";			// die Bewertungsnote - Beschreibung
	private String 		_source 			= "";			// Quellenname
	private String 		_uid 				= "";			// UniqueID
	private String 		_date 				= "";			// Erstellungsdatum
	private String 		_author 			= "";			// Autor, der Bewertung
	private String 		_author_image_url 	= "";			// Link zum Bild des Autors
	private String 		_caption 			= "";			// Bildunterschrift
	private String 		_text 				= "";			// Bewertungstext
	private boolean 	_text_is_abbreviated= false;		// gibt an ob der Text als Zusammenfassung gekennzeichnet ist
	private String 		_link 				= "";			// Link zur Quelle/Bewertung
	private String 		_reportspam 		= ""; 			// Link zum Melden der Bewertungen
	private List<String>_keywords 			= new ArrayList<String>(); // Liste von Stichworten
	private String 		_verification 		= ""; 			// Verifizierungsangabe
	private String 		_trackingId 		= ""; 			// Unique-Id für Tracking

	////////////////////////////////////////////
	// Constructors
	
	/** 
	 * Standard-Konstruktor.
	 */
	public ReviewInfo() {
		
	}
	
	/** 
	 * XML Konstruktor mit einem String.
	 * @param xml ist ein String, der vorher noch zu einem XmlNode umgeparst wird. 
	 */
	public ReviewInfo(String xml) {
		// The string is parsed into a node first, so both constructors share the same field
		// mapping below.
		this(new XmlNode(xml, XmlNode.Root.empty));
	}	
	
	/** 
	 * XML Konstruktor mit einem Xml Knoten.
	 * @param node ist der Knoten, von dem die Daten eingelesen werden sollen. 
	 */
	public ReviewInfo(XmlNode node) {
		_score 					= node.attribute("score");
		_display_score 			= node.attribute("displayscore");
		_score_id 				= node.attribute("scoreid");
		_score_text 			= node.attribute("scoretext");
		_source 				= node.attribute("source");
		_uid 					= node.attribute("uid");
		_date 					= node.child_node("date").value();
		_author 				= node.child_node("author").value();
		// The author image comes from an attribute of the same author element whose text is the
		// author name.
		_author_image_url 		= node.child_node("author").attribute("image");
		_caption 				= node.child_node("caption").value();
		_text 					= node.child_node("text").value();
		// Only the exact lowercase string "true" sets the flag; "TRUE", "1" or a missing attribute
		// all leave it false.
		_text_is_abbreviated	= node.child_node("text").attribute("abbreviated").equals("true");		
		_link 					= node.child_node("link").value();
		_reportspam 			= node.child_node("reportspam").value();
		// Keywords are the kw children of the keywords element; the list replaces the empty
		// default, so an absent element should yield whatever XmlStringList.parse returns for it.
		_keywords 				= XmlStringList.parse("kw", node.child_node("keywords"));
		_verification 			= node.child_node("verification").value();
		// The tracking id is read from the tid attribute of the rating element itself, not from a
		// child element.
		_trackingId				= node.attribute("tid");
	}
	
	
	////////////////////////////////////////////
	// Methods
	
	/**
	 * Ermittelt die Bewertungsnote - Wert.
	 * @return Gibt die Bewertungsnote - Wert zurück.
	 */
	public String get_score() {
		return _score;
	}

	/**
	 * Setzt die Bewertungsnote - Wert.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_score(String value) {
		this._score = value;
	}

	/**
	 * Ermittelt die Bewertungsnote - darstellbar.
	 * @return Gibt die Bewertungsnote - darstellbar zurück.
	 */
	public String get_display_score() { 
		return _display_score; 
	}
	
	/**
	 * Setzt die Bewertungsnote - darstellbar.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_display_score(String value) { 
		this._display_score = value; 
	}

	/**
	 * Ermittelt die Bewertungsnote - ID.
	 * @return Gibt die Bewertungsnote - ID zurück.
	 */
	public String get_score_id() {
		return _score_id;
	}

	/**
	 * Setzt die Bewertungsnote - ID.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_score_id(String value) {
		this._score_id = value;
	}

	/**
	 * Ermittelt die Bewertungsnote - Beschreibung.
	 * @return Gibt die Bewertungsnote - Beschreibung zurück.
	 */
	public String get_score_text() {
		return _score_text;
	}

	/**
	 * Setzt die Bewertungsnote - Beschreibung.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_score_text(String value) {
		this._score_text = value;
	}

	/**
	 * Ermittelt die Quell Id.
	 * @return Gibt das Bewertungsquell Kürzel zurück.
	 */
	public String get_source() {
		return _source;
	}

	/**
	 * Setzt die Quell Id.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_source(String value) {
		this._source = value;
	}

	/**
	 * Ermittelt das Erstellungsdatum.
	 * @return Gibt das Erstellungsdatum zurück.
	 */
	public String get_date() {
		return _date;
	}

	/**
	 * Setzt das Erstellungsdatum.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_date(String value) {
		this._date = value;
	}

	/**
	 * Ermittelt den Autor der Bewertung.
	 * @return Gibt der Autor der Bewertung zurück.
	 */
	public String get_author() {
		return _author;
	}

	/**
	 * Setzt der Autor der Bewertung.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_author(String value) {
		this._author = value;
	}

	/**
	 * Ermittelt den Bewertungstext oder als Ersatz die Bewertungsnote.
	 * @return Gibt der Bewertungstext oder als Ersatz die  Bewertungsnote zurück.
	 */
	public String get_text() {
		// A null or empty review text falls back to the score description, so callers may see the
		// score text even after set_text("") or set_text(null).
		if (_text != null && !_text.equals("")) {
			return _text;
		}
		// This may itself be empty; no further fallback exists.
		return _score_text;
	}

	/**
	 * Setzt der Bewertungstext.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_text(String value) {
		this._text = value;
	}

	/**
	 * Ermittelt die Liste von Stichworten.
	 * @return Gibt die Liste der Stichworten zurück.
	 */
	public List<String> get_keywords() {
		// A copy is returned, so callers can change the list without touching the stored keywords.
		return new ArrayList<String>(_keywords);
	}

	/**
	 * Setzt die Liste von Stichworten.
	 * @param list ist die Liste, die Gesetzt werden soll.
	 */
	public void set_keywords(List<String> list) {
		// Kopie speichern
		this._keywords = new ArrayList<String>(list);
	}

	/**
	 * Ermittelt den Link zum Melden der Bewertung.
	 * @return Gibt den Link zum Melden der Bewertung zurück.
	 */
	public String get_reportspam() {
		return _reportspam;
	}

	/**
	 * Sets the link used to report the review.
	 */
	public void set_reportspam(String value) {
		this._reportspam = value;
	}
	
	/**
	 * Ermittelt die Uid
	 * @return Gibt den Uid zurück.
	 */
	public String get_uid() {
		return _uid;
	}

	/**
	 * Setzt die Uid.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_uid(String value) {
		this._uid = value;
	}

	/**
	 * Ermittelt den Autor Bild Url.
	 * @return Gibt die Autor Bild Url zurück.
	 */
	public String get_author_image_url() {
		return _author_image_url;
	}

	/**
	 * Setzt den Autor Bild Url.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_author_image_url(String value) {
		this._author_image_url = value;
	}

	/**
	 * Ermittelt die Bildunterschrift.
	 * @return Gibt die Bildunterschrift zurück.
	 */
	public String get_caption() {
		return _caption;
	}

	/**
	 * Setzt die Bildunterschrift.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_caption(String value) {
		this._caption = value;
	}

	/**
	 * Ermittelt ob der Text als Zusammenfassung gekennzeichnet ist.
	 * @return Gibt true zurück, wenn der Text als Zusammenfassung gekennzeichnet ist.
	 */
	public boolean is_text_abbreviated() {
		return _text_is_abbreviated;
	}
	
	/**
	 * Setzt ob der Text als Zusammenfassung gekennzeichnet ist.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_text_abbreviated(boolean value) {
		this._text_is_abbreviated = value;
	}
	
	/**
	 * Ermittelt den Link zur Quelle/Bewertung.
	 * @return Gibt den Link zur Quelle/Bewertung zurück.
	 */
	public String get_link() {
		return _link;
	}

	/**
	 * Setzt den Link zur Quelle/Bewertung.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_link(String value) {
		this._link = value;
	}

	/**
	 * Ermittelt die Verifizierungsangabe.
	 * @return Gibt die Verifizierungsangabe zurück.
	 */
	public String get_verification() {
		return _verification;
	}

	/**
	 * Setzt die Verifizierungsangabe.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_verification(String value) {
		this._verification = value;
	}

	/**
	 * Ermittelt die TrackingId.
	 * @return Gibt die TrackingId zurück.
	 */
	public String get_trackingId() {
		return _trackingId;
	}

	/**
	 * Setzt die TrackingId.
	 * @param value ist der Wert, der Gesetzt werden soll.
	 */
	public void set_trackingId(String value) {
		this._trackingId = value;
	}

}
