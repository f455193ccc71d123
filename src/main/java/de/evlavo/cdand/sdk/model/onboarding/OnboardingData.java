/*
 * Tracks when the onboarding last sent a notification and how often it has been postponed. The
 * delivery date and the postponement time are longs that callers set. The counter can only go up
 * by one or back to zero. Until something is set, the frequency is null and all numbers are zero,
 * which is also what a stored object without those fields yields.
 */
package de.evlavo.cdand.sdk.model.onboarding;

/**
 * The onboarding's state, stored as JSON in the preference cd_sdk_onboardingData.
 */
public class OnboardingData {

	private Frequency frequency;
	private long lastNotificationDeliveryDate;
	private int postponeCounter;
	private long postponedOn;

	public Frequency getFrequency() {
		return frequency;
	}

	public void setFrequency(Frequency frequency) {
		this.frequency = frequency;
	}

	public long getLastNotificationDeliveryDate() {
		return lastNotificationDeliveryDate;
	}

	public void setLastNotificationDeliveryDate(long lastNotificationDeliveryDate) {
		this.lastNotificationDeliveryDate = lastNotificationDeliveryDate;
	}

	public int getPostponeCounter() {
		return postponeCounter;
	}

	public void increasePostponeCounter() {
		postponeCounter++;
	}

	public void resetPostponeCounter() {
		postponeCounter = 0;
	}

	public long getPostponedOn() {
		return postponedOn;
	}

	public void setPostponedOn(long postponedOn) {
		this.postponedOn = postponedOn;
	}
}
