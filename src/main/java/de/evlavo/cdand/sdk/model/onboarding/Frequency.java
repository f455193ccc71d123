/*
 * Groups three day counts and exposes them only through getters. No value is checked, so zero or
 * negative counts are passed on exactly as given.
 */
package de.evlavo.cdand.sdk.model.onboarding;

/**
 * How often the onboarding asks again: every intervalDays, limit times after a postponement, then again
 * after revivalDays.
 */
public class Frequency {

	private int intervalDays;
	private int limit;
	private int revivalDays;

	public Frequency(int intervalDays, int limit, int revivalDays) {
		this.intervalDays = intervalDays;
		this.limit = limit;
		this.revivalDays = revivalDays;
	}

	public int getIntervalDays() {
		return intervalDays;
	}

	public int getLimit() {
		return limit;
	}

	public int getRevivalDays() {
		return revivalDays;
	}
}
