/*
 * Holds one reported problem's fields as plain values, with no logic beyond getters and setters.
 * Setters exist only for what a reporter fills in: contact, addresses, description, wechat and
 * coordinates. The remaining fields have getters only, so they get values solely through
 * field-level deserialization.
 */
package com.solvitro.grid.pub.module.wybl.bean;

/**
 * 爆料（问题）：上报时Gson序列化为请求JSON，查询时由应答JSON解析
 */
public class Problem {

	private String id;
	private String title;
	private String linkMan;
	private String address;
	private String detaileAddress;
	private String description;
	private String state;
	private String result;
	private String note;
	private String judgeContent;
	private String headImg;
	private String wechat;
	/**
	 * Coordinates are kept as strings and are set through setLocationX and setLocationY without
	 * any parsing here.
	 */
	private String locationX;
	private String locationY;
	/**
	 * creatTime and endTime are primitive longs, so they stay 0 when the JSON lacks them.
	 */
	private long creatTime;
	private long endTime;
	private boolean list;
	/**
	 * isJudge is an int rather than a boolean; this class attaches no meaning to its values.
	 */
	private int isJudge;
	private float judgeStar;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetaileAddress() {
		return detaileAddress;
	}

	public void setDetaileAddress(String detaileAddress) {
		this.detaileAddress = detaileAddress;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getState() {
		return state;
	}

	public String getResult() {
		return result;
	}

	public String getNote() {
		return note;
	}

	public String getJudgeContent() {
		return judgeContent;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}

	public void setLocationY(String locationY) {
		this.locationY = locationY;
	}

	public long getCreatTime() {
		return creatTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public boolean getList() {
		return list;
	}

	public int getIsJudge() {
		return isJudge;
	}

	public float getJudgeStar() {
		return judgeStar;
	}
}
