/*
 * An immutable pair of an amount and its TimeUnit, e.g. 30 with SECONDS; neither value is checked
 * or converted here.
 */
package de.evlavo.cdand.model;

import java.util.concurrent.TimeUnit;

public class TimeSpan {

	private final long timeSpan;
	private final TimeUnit unit;

	public TimeSpan(long timeSpan, TimeUnit unit) {
		this.timeSpan = timeSpan;
		this.unit = unit;
	}

	public long getTimeSpan() {
		return timeSpan;
	}

	public TimeUnit getUnit() {
		return unit;
	}
}
