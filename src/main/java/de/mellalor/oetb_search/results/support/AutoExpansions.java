/*
 * Holds the kind and text of a search auto-expansion, defaulting to NONE with empty text; the
 * result classes fill it from an expansion XML element.
 */
package de.mellalor.oetb_search.results.support;

import java.io.Serializable;

public class AutoExpansions implements Serializable
{

	private static final long serialVersionUID = -8256701127462583042L;
	private AutoExpansionType   type            = AutoExpansionType.NONE;
	private String             text             = "";

	public enum AutoExpansionType
	{
		NONE( "" ),
		SPELLCHECK ( "spellcheck" ),
		SIMILAR ( "similar" ),
		BOOKAREA ( "bookarea" ),
		NEARBY ( "nearby" );

		/**
		 * This is the wire name used by fromString and returned by toString, which differs from
		 * the constant's name().
		 */
		private final String name;

		AutoExpansionType( String s )
		{
			name = s;
		}

		@Override
		public String toString() {
			return name;
		}

		/**
		 * Matches case-insensitively against each constant's wire name, so "Similar" gives
		 * SIMILAR; null or an unmatched string such as "fuzzy" gives NONE.
		 */
		public static AutoExpansionType fromString( String text ) {
			if (text != null) {
				for (AutoExpansionType b : AutoExpansionType.values()) {
					if (text.equalsIgnoreCase(b.name)) {
						return b;
					}
				}
			}
			return NONE;
		}
	}

	public AutoExpansionType getType()
	{
		return type;
	}

	public void setType( AutoExpansionType type )
	{
		this.type = type;
	}

	public String getText()
	{
		return text;
	}

	public void setText( String text )
	{
		this.text = text;
	}



}
