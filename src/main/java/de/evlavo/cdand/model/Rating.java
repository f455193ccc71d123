/*
 * A serializable rating whose average and total count are boxed and may be null, which
 * RemoteContact.hasRating checks; an unset maxValue reads 0.
 */
package de.evlavo.cdand.model;

import java.io.Serializable;

public class Rating implements Serializable {

	private Double avgValue;
	private int maxValue;
	private Integer totalCount;

	public Double getAvgValue() {
		return avgValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public Integer getTotalCount() {
		return totalCount;
	}
}
