/*
 * A serializable holder for one transaction, with its type, subtype, action, device support and
 * image data set through setters. Equality and hashing depend only on the type and the action
 * string. Two instances with different names or images but the same type and action therefore
 * count as one entry in sets and maps. Device support is worked out from the device-support string
 * each time it is asked for.
 */
package de.mellalor.oetb_search.results.support;

import java.io.Serializable;

public class Transaction implements Serializable
{

	/** Generated serial version uid */
	private static final long	serialVersionUID		= 8843997953399450843L;

	/** Type-name */
	private String _type_name = "";

	/** Type */
	private TransactionType _type = TransactionType.NONE;

	/** Name */
	private String _name = "";

	/** Sub Type */
	private SubType _subtype = SubType.NONE;

	/** Action text */
	private String _action_text = "";

	/** Action device support */
	private String _action_devicesupport = "";

	/** Action */
	private String _action = "";

	/** Action id */
	private String _action_id = "";

	/** Image type */
	private String _image_type = "";

	/** Image */
	private String _image = "";


	public enum TransactionType
	{
		NONE,
		RESMIO,
		BOOKING,
		HRS,
		BOOK_A_TABLE,
		DOXTER,
		AGENDIZE,
		CAT_TABLE,
		CAT_APPOINTMENT,
		SPEISEKARTE,
		OFFER,
		OTHER
	}

	public enum SubType
	{
		NONE,
		ONE_TO_ONE,
		ONE_TO_MANY,
		OTHER;

		/**
		 * val lives on the shared enum constants, so setVal changes it for every Transaction
		 * holding that constant. setVal returns the constant, so the call can be chained into
		 * set_subtype.
		 */
		public String val;
		public String getVal(){return val;}
		public SubType setVal(String v){val=v;return this;}
		
	}
	
	/**
	 * get type_name
	 * @return
	 */
	public String get_type_name() {
		return _type_name;
	}

	public void set_type_name(String _type_name) {
		this._type_name = _type_name;
	}

	/**
	 * get name
	 * @return
	 */
	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	/**
	 * get action_text
	 * @return
	 */
	public String get_action_text() {
		return _action_text;
	}

	public void set_action_text(String _action_text) {
		this._action_text = _action_text;
	}

	/**
	 * get action_devicesupport
	 * @return
	 */
	public String get_action_devicesupport() {
		return _action_devicesupport;
	}

	public void set_action_devicesupport(String _action_devicesupport) {
		this._action_devicesupport = _action_devicesupport;
	}

	/**
	 * get action_id
	 * @return
	 */
	public String get_action_id() {
		return _action_id;
	}

	public void set_action_id(String _action_id) {
		this._action_id = _action_id;
	}

	/**
	 * get action
	 * @return
	 */
	public String get_action() {
		return _action;
	}

	public void set_action(String _action) {
		this._action = _action;
	}

	/**
	 * get image_type
	 * @return
	 */
	public String get_image_type() {
		return _image_type;
	}

	public void set_image_type(String _image_type) {
		this._image_type = _image_type;
	}

	/**
	 * image_src
	 * @return
	 */
	public String get_image() {
		return _image;
	}

	public void set_image(String _image) {
		this._image = _image;
	}

	/**
	 * is mobile supported
	 * @return
	 */
	public boolean isMobileSupported()
	{
		// An unset (null or empty) device-support string means every device is supported;
		// otherwise a substring test decides, so "mobile,tablet" yields true here and "desktop"
		// yields false.
		return this._action_devicesupport == null || this._action_devicesupport.equals("") || this._action_devicesupport.contains("mobile");
	}

	/**
	 * is tablet supported
	 * @return
	 */
	public boolean isTabletSupported()
	{
		// Follows the same rule as isMobileSupported, with "tablet" as the token.
		return this._action_devicesupport == null || this._action_devicesupport.equals("") || this._action_devicesupport.contains("tablet");
	}


	/**
	 * get type
	 * @return
	 */
	public TransactionType get_type()
	{
		return _type;
	}

	/**
	 * set type
	 * @param p_type
	 */
	public void set_type(TransactionType p_type)
	{
		this._type = p_type;
	}

	/**
	 * get sub type
	 * @return
	 */
	public SubType get_subtype()
	{
		return _subtype;
	}

	/**
	 * set sub type
	 * @param p_type
	 */
	public void set_subtype(SubType p_type)
	{
		this._subtype = p_type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Transaction entry = (Transaction) o;
		// Enum constants are singletons, so != compares the types directly; names, subtypes and
		// images play no part in equality.
		if(this.get_type() != entry.get_type()) {
			return false;
		}
		// Throws NullPointerException if this action was set to null; the initial empty string
		// avoids that.
		return this.get_action().equals(entry.get_action());
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, so equal transactions share a hash;
		// for example, type and action hashes of 5 and 7 give 31*5+7 = 162.
		return 31 * get_type().hashCode() + get_action().hashCode();
	}
}
