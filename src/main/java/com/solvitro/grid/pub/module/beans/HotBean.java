/*
 * Holds one consultation with its attachments; every field is read-only and textual except the
 * report time.
 */
package com.solvitro.grid.pub.module.beans;

import java.util.List;

/**
 * One hot consultation: a row of queryAppAdvisory, or the showAppAdvisory reply.
 */
public class HotBean {

	private String id;

	private String title;

	private String description;

	private String position;

	/**
	 * Milliseconds since the epoch.
	 */
	private long reportTime;

	private String fettle;

	private String unit;

	private String result;

	private String keyword;

	/**
	 * Each entry supplies one server path; null when the reply carries no list.
	 */
	private List<AccessoryBean> accessorys;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * Returned as the raw millisecond count; formatting is left to the caller.
	 */
	public long getReportTime() {
		return reportTime;
	}

	public String getFettle() {
		return fettle;
	}

	public String getUnit() {
		return unit;
	}

	public String getResult() {
		return result;
	}

	public String getKeyword() {
		return keyword;
	}

	public List<AccessoryBean> getAccessorys() {
		return accessorys;
	}
}
