/*
 * Carries three link strings, stored as given, that Gson maps to and from the JSON keys
 * privacyStatement, furtherInformations and termsAndConditions. Each link can be written through a
 * chainable method that returns the instance, through a plain setter or by Gson. equals, hashCode
 * and toString all work over the same three strings. The nested Modifiable subclass returns its
 * own type from the chainable methods and offers a copy constructor.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class PrivacyLinks implements Serializable {
	/**
	 * Version tag checked by Java serialization when an instance is read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; no method checks the string's form.
	 */
	@SerializedName("privacyStatement")
	private String privacyStatement = null;

	@SerializedName("furtherInformations")
	private String furtherInformations = null;

	@SerializedName("termsAndConditions")
	private String termsAndConditions = null;

	/**
	 * Stores the link and returns this, so several links can be set in one chain.
	 */
	public PrivacyLinks privacyStatement(String privacyStatement) {
		this.privacyStatement = privacyStatement;
		return this;
	}

	/**
	 * Privacy statement URL
	 * 
	 * @return privacyStatement
	 **/
	public String getPrivacyStatement() {
		return privacyStatement;
	}

	public void setPrivacyStatement(String privacyStatement) {
		this.privacyStatement = privacyStatement;
	}

	public PrivacyLinks furtherInformations(String furtherInformations) {
		this.furtherInformations = furtherInformations;
		return this;
	}

	/**
	 * Link to other relevant information
	 * 
	 * @return furtherInformations
	 **/
	public String getFurtherInformations() {
		return furtherInformations;
	}

	public void setFurtherInformations(String furtherInformations) {
		this.furtherInformations = furtherInformations;
	}

	public PrivacyLinks termsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
		return this;
	}

	/**
	 * Link to Terms and conditions.
	 * 
	 * @return termsAndConditions
	 **/
	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A base instance and a Modifiable with the same fields are equal in both directions.
		if (!(o instanceof PrivacyLinks)) {
			return false;
		}
		PrivacyLinks privacyLinks = (PrivacyLinks) o;
		// Objects.equals treats two nulls as equal, so two fresh instances are equal, and a set
		// link never equals an unset one; strings compare by content, not by reference.
		return Objects.equals(this.privacyStatement, privacyLinks.privacyStatement)
				&& Objects.equals(this.furtherInformations, privacyLinks.furtherInformations)
				&& Objects.equals(this.termsAndConditions, privacyLinks.termsAndConditions);
	}

	@Override
	public int hashCode() {
		// Objects.hash over the same three fields gives equal instances, including a Modifiable,
		// the same hash.
		return Objects.hash(privacyStatement, furtherInformations, termsAndConditions);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class PrivacyLinks {\n");

		// A null link prints as the word null, so an unset link and an empty string look different
		// in the output.
		sb.append("    privacyStatement: ").append(toIndentedString(privacyStatement)).append("\n");
		sb.append("    furtherInformations: ").append(toIndentedString(furtherInformations)).append("\n");
		sb.append("    termsAndConditions: ").append(toIndentedString(termsAndConditions)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		// Replaces each line break with a break plus four spaces, so "x\ny" turns into "x\n    y".
		return o.toString().replace("\n", "\n    ");
	}

	/**
	 * The overrides narrow the fluent return type to Modifiable, and each one just calls the base
	 * method.
	 */
	public static class Modifiable extends PrivacyLinks {

		@Override
		public Modifiable privacyStatement(String privacyStatement) {
			super.privacyStatement(privacyStatement);
			return this;
		}

		@Override
		public void setPrivacyStatement(String privacyStatement) {
			super.setPrivacyStatement(privacyStatement);
		}

		@Override
		public Modifiable furtherInformations(String furtherInformations) {
			super.furtherInformations(furtherInformations);
			return this;
		}

		@Override
		public void setFurtherInformations(String furtherInformations) {
			super.setFurtherInformations(furtherInformations);
		}

		@Override
		public Modifiable termsAndConditions(String termsAndConditions) {
			super.termsAndConditions(termsAndConditions);
			return this;
		}

		@Override
		public void setTermsAndConditions(String termsAndConditions) {
			super.setTermsAndConditions(termsAndConditions);
		}

		public Modifiable() {
			super();
		}

		/**
		 * A null source leaves all links null. Because Java strings are immutable, sharing the
		 * source's references gives a copy whose links can be changed independently.
		 */
		public Modifiable(PrivacyLinks source) {
			if (source == null) {
				return;
			}
			this.setPrivacyStatement(source.getPrivacyStatement());
			this.setFurtherInformations(source.getFurtherInformations());
			this.setTermsAndConditions(source.getTermsAndConditions());
		}

	}

}
