package com.solvitro.grid.pub.module.beans;

/**
 * One news item: a row of queryWechatNews, or the showWechatNews reply (content is HTML).
 */
public class WechatNews {

	private String id;

	private String title;

	private String summary;

	/**
	 * Server path with a leading slash, or "" when the item has no picture.
	 */
	private String image;

	private String content;

	/**
	 * Milliseconds since the epoch.
	 */
	private long releaseTime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getImage() {
		return image;
	}

	public String getContent() {
		return content;
	}

	public long getReleaseTime() {
		return releaseTime;
	}
}
