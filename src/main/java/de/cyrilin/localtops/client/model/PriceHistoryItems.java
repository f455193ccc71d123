/*
 * Holds three PriceHistoryItem values that Gson maps to and from the JSON keys yesterday,
 * sevenDaysAgo and lastSevenDays. Each value can be written by a chainable method, by a setter or
 * by Gson, and all three store into the same field. Equality, hash code and text output are all
 * built from these three fields. The nested Modifiable subclass keeps chained calls typed as
 * Modifiable and can copy another instance.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class PriceHistoryItems implements Serializable {
	/**
	 * Version tag that Java serialization checks when an instance is read back; changing it makes
	 * earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until it is set or present in the parsed JSON.
	 */
	@SerializedName("yesterday")
	private PriceHistoryItem yesterday = null;

	@SerializedName("sevenDaysAgo")
	private PriceHistoryItem sevenDaysAgo = null;

	@SerializedName("lastSevenDays")
	private PriceHistoryItem lastSevenDays = null;

	/**
	 * Stores the item and returns this, so new PriceHistoryItems().yesterday(a).lastSevenDays(b)
	 * sets two fields in one expression.
	 */
	public PriceHistoryItems yesterday(PriceHistoryItem yesterday) {
		this.yesterday = yesterday;
		return this;
	}

	/**
	 * Get yesterday
	 * 
	 * @return yesterday
	 **/
	public PriceHistoryItem getYesterday() {
		return yesterday;
	}

	public void setYesterday(PriceHistoryItem yesterday) {
		this.yesterday = yesterday;
	}

	public PriceHistoryItems sevenDaysAgo(PriceHistoryItem sevenDaysAgo) {
		this.sevenDaysAgo = sevenDaysAgo;
		return this;
	}

	/**
	 * Get sevenDaysAgo
	 * 
	 * @return sevenDaysAgo
	 **/
	public PriceHistoryItem getSevenDaysAgo() {
		return sevenDaysAgo;
	}

	public void setSevenDaysAgo(PriceHistoryItem sevenDaysAgo) {
		this.sevenDaysAgo = sevenDaysAgo;
	}

	public PriceHistoryItems lastSevenDays(PriceHistoryItem lastSevenDays) {
		this.lastSevenDays = lastSevenDays;
		return this;
	}

	/**
	 * Get lastSevenDays
	 * 
	 * @return lastSevenDays
	 **/
	public PriceHistoryItem getLastSevenDays() {
		return lastSevenDays;
	}

	public void setLastSevenDays(PriceHistoryItem lastSevenDays) {
		this.lastSevenDays = lastSevenDays;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A base instance and a Modifiable with the same fields are equal in both directions.
		if (!(o instanceof PriceHistoryItems)) {
			return false;
		}
		PriceHistoryItems priceHistoryItems = (PriceHistoryItems) o;
		return Objects.equals(this.yesterday, priceHistoryItems.yesterday)
				&& Objects.equals(this.sevenDaysAgo, priceHistoryItems.sevenDaysAgo)
				&& Objects.equals(this.lastSevenDays, priceHistoryItems.lastSevenDays);
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal instances, whether base or Modifiable,
		// give equal hashes.
		return Objects.hash(yesterday, sevenDaysAgo, lastSevenDays);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class PriceHistoryItems {\n");

		sb.append("    yesterday: ").append(toIndentedString(yesterday)).append("\n");
		sb.append("    sevenDaysAgo: ").append(toIndentedString(sevenDaysAgo)).append("\n");
		sb.append("    lastSevenDays: ").append(toIndentedString(lastSevenDays)).append("\n");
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
		// Indents every line after the first by four spaces so nested output lines up; for
		// example, "a\nb" becomes "a\n    b".
		return o.toString().replace("\n", "\n    ");
	}

	/**
	 * Each fluent override returns Modifiable instead of the base type, and the setters only
	 * delegate to the base class.
	 */
	public static class Modifiable extends PriceHistoryItems {

		@Override
		public Modifiable yesterday(PriceHistoryItem yesterday) {
			super.yesterday(yesterday);
			return this;
		}

		@Override
		public void setYesterday(PriceHistoryItem yesterday) {
			super.setYesterday(yesterday);
		}

		@Override
		public Modifiable sevenDaysAgo(PriceHistoryItem sevenDaysAgo) {
			super.sevenDaysAgo(sevenDaysAgo);
			return this;
		}

		@Override
		public void setSevenDaysAgo(PriceHistoryItem sevenDaysAgo) {
			super.setSevenDaysAgo(sevenDaysAgo);
		}

		@Override
		public Modifiable lastSevenDays(PriceHistoryItem lastSevenDays) {
			super.lastSevenDays(lastSevenDays);
			return this;
		}

		@Override
		public void setLastSevenDays(PriceHistoryItem lastSevenDays) {
			super.setLastSevenDays(lastSevenDays);
		}

		public Modifiable() {
			super();
		}

		/**
		 * A null source gives an instance with all three fields null; otherwise the copy refers to
		 * the same PriceHistoryItem objects as the source.
		 */
		public Modifiable(PriceHistoryItems source) {
			if (source == null) {
				return;
			}
			this.setYesterday(source.getYesterday());
			this.setSevenDaysAgo(source.getSevenDaysAgo());
			this.setLastSevenDays(source.getLastSevenDays());
		}

	}

}
