/*
 * Holds one phone number with its id, type, label and primary flag, converts it to and from a
 * five-field comma string, and treats two instances as equal when their numbers match.
 */
package de.evlavo.cdand.model;

import java.io.Serializable;

/**
 * A phone number with its id, type, label and primary flag.
 */
public class PhoneNumber implements Serializable {

	private Long mId;
	private Integer mType;
	private String mNumber;
	private String mLabel;
	private boolean mPrimary;

	public Long getId() {
		return mId;
	}

	public void setId(Long pId) {
		this.mId = pId;
	}

	public Integer getType() {
		return mType;
	}

	public void setType(Integer pType) {
		this.mType = pType;
	}

	public String getNumber() {
		return mNumber;
	}

	public void setNumber(String pNumber) {
		this.mNumber = pNumber;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String pLabel) {
		this.mLabel = pLabel;
	}

	public boolean isPrimary() {
		return mPrimary;
	}

	public void setPrimary(boolean pPrimary) {
		this.mPrimary = pPrimary;
	}

	@Override
	public String toString() {
		return mNumber;
	}

	/**
	 * Serializes the object to a comma separated string.
	 */
	public String getSerializeString() {
		StringBuilder str = new StringBuilder();
		// Null fields become empty fields, so id 5, type 2, number 123, no label and primary true
		// give "5,2,123,,1".
		str.append(mId == null ? "" : mId.toString()).append(",");
		str.append(mType == null ? "" : mType.toString()).append(",");
		str.append(mNumber == null ? "" : mNumber).append(",");
		str.append(mLabel == null ? "" : mLabel).append(",");
		str.append(mPrimary ? "1" : "0");
		return str.toString();
	}

	/**
	 * Deserializes a csv string into the object
	 */
	public void deserializeString(String pString) {
		// A null argument throws here, outside the try.
		String[] ss = pString.split(",");
		try {
			// Empty fields turn back into null, reversing getSerializeString.
			mId = ss[0].equals("") ? null : Long.parseLong(ss[0]);
			mType = ss[1].equals("") ? null : Integer.parseInt(ss[1]);
			mNumber = ss[2].equals("") ? null : ss[2];
			mLabel = ss[3].equals("") ? null : ss[3];
			// Any value other than "0" sets the flag, so both "1" and "x" give true.
			mPrimary = ss[4].equals("0") ? false : true;
		} catch (Exception e) {
			//Malformed input leaves the remaining fields unchanged
		}

	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PhoneNumber that = (PhoneNumber) o;

		// Only the number is compared; id, type, label and primary flag are ignored, and hashCode
		// uses the same field so equal objects hash alike.
		if (mNumber != null ? !mNumber.equals(that.mNumber) : that.mNumber != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return mNumber != null ? mNumber.hashCode() : 0;
	}
}
