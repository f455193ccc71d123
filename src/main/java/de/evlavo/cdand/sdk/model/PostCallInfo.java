/*
 * Extends the number and call type held by CallInfo with what is known once a call has ended: its
 * length, its start, which post-call overlay to show and the alternative contacts offered for it.
 * The DateTime constructor reduces the start to epoch milliseconds and delegates, so both
 * constructors store the same form. The post-call type starts as DEFAULT, alternatives stay null
 * until set, and the notification flag can only be switched on, never off again.
 */
package de.evlavo.cdand.sdk.model;

import de.evlavo.cdand.model.RemoteContact;

import java.util.List;

import org.joda.time.DateTime;

/**
 * A call that has ended: duration in seconds, start time in milliseconds and the kind of post-call
 * overlay to show.
 */
public class PostCallInfo extends CallInfo {

	/**
	 * An outgoing call shorter than this (seconds) counts as not answered.
	 */
	private static final long UNSUCCESSFUL_CALL_MAX_DURATION = 10;

	private long duration;
	private long startTime;
	private PostCallType postCallType = PostCallType.DEFAULT;
	private List<RemoteContact> alternatives;
	private boolean notificationSent;
	private boolean openedByNotification;

	public PostCallInfo(String phoneNumber, CallType callType, long duration, DateTime startTime) {
		this(phoneNumber, callType, duration, startTime.getMillis());
	}

	public PostCallInfo(String phoneNumber, CallType callType, long duration, long startTime) {
		super(phoneNumber, callType);
		this.duration = duration;
		this.startTime = startTime;
	}

	public long getDuration() {
		return duration;
	}

	public long getStartTime() {
		return startTime;
	}

	public PostCallType getPostCallType() {
		return postCallType;
	}

	public void setPostCallType(PostCallType postCallType) {
		this.postCallType = postCallType;
	}

	public List<RemoteContact> getAlternatives() {
		return alternatives;
	}

	public void setAlternatives(List<RemoteContact> alternatives) {
		this.alternatives = alternatives;
	}

	public boolean isUnsuccessfulOutgoingCall() {
		// Example: an outgoing call of 9 seconds gives true, and one of exactly 10 seconds gives
		// false. A call of any other type is never counted as unsuccessful, whatever its length.
		return CallType.OUTGOING.equals(getCallType()) && duration < UNSUCCESSFUL_CALL_MAX_DURATION;
	}

	public boolean isNotificationSent() {
		return notificationSent;
	}

	public void setNotificationSent() {
		notificationSent = true;
	}

	public void setOpenedByNotification(boolean openedByNotification) {
		this.openedByNotification = openedByNotification;
	}

	public enum PostCallType {
		DEFAULT,
		ALTERNATIVES
	}
}
