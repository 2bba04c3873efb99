/*
 * Holds one event's details as read-only fields: name, type, contact, place, schedule, head count,
 * length and score. The three long times read 0 if the reply lacks them, which is the epoch start
 * rather than an empty value.
 */
package com.solvitro.grid.pub.module.syhd.bean;

/**
 * One event as voluntaryEvent/viewEventBase returns it. Times are epoch milliseconds;
 * startTimes/endTimes are comma-separated lists of them.
 */
public class VoluntaryEvent {
	private String eventName;
	private String eventType;
	/**
	 * canOpen is a String, so it has to be compared as text rather than tested as a boolean.
	 */
	private String canOpen;
	private String contactMan;
	private String contactPhone;
	private String addressUid;
	private String address;
	private String serviceObject;
	private String startTimes;
	private String endTimes;
	/**
	 * requiredNum, eventLength and eventScore arrive as text and must be parsed before they can be
	 * used as numbers.
	 */
	private String requiredNum;
	private String eventLength;
	private String eventScore;
	private long recruitStartTime;
	private long recruitEndTime;
	private long eventEndTime;

	public String getEventName() {
		return eventName;
	}

	public String getEventType() {
		return eventType;
	}

	public String getCanOpen() {
		return canOpen;
	}

	public String getContactMan() {
		return contactMan;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getAddressUid() {
		return addressUid;
	}

	public String getAddress() {
		return address;
	}

	public String getServiceObject() {
		return serviceObject;
	}

	public String getStartTimes() {
		return startTimes;
	}

	public String getEndTimes() {
		return endTimes;
	}

	public String getRequiredNum() {
		return requiredNum;
	}

	public String getEventLength() {
		return eventLength;
	}

	public String getEventScore() {
		return eventScore;
	}

	public long getRecruitStartTime() {
		return recruitStartTime;
	}

	public long getRecruitEndTime() {
		return recruitEndTime;
	}

	public long getEventEndTime() {
		return eventEndTime;
	}
}
