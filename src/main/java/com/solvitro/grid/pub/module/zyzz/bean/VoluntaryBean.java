/*
 * Serializable data holder for one volunteer team, passed whole in an Intent bundle from the list
 * to the detail screen. Getters and setters store and return values without checks, so nulls pass
 * through. Scores, head counts and durations are kept as text and shown as is. The nested
 * VoluntaryList pairs a list of these beans with a list of OrgUidBean.
 */
package com.solvitro.grid.pub.module.zyzz.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VoluntaryBean implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 5903588436703222787L;

	/**
	 * The adapter shows its marker image on a row only when this is true.
	 */
	private boolean recruit;
	private String id;
	private String fullName;
	private String simpleName;
	private String orgUid;
	private String focusUid;
	private String spvOrgName;
	private String orgName;
	private String address;
	private String serviceType;
	private String canApply;
	private String canShow;
	private String intro;
	private String tenet;
	private long createTime;
	private long updateTime;
	private String isDeleted;
	/**
	 * Kept as a string: the adapter passes it straight to TextView.setText, where an int would
	 * instead be read as a string resource id.
	 */
	private String welfareScore;
	private String numOfPeople;
	private String teamRank;
	/**
	 * The adapter appends this path after "/gridapp" to build the picture URL; null or empty makes
	 * it show a placeholder.
	 */
	private String photoaddresses;
	private String joined;
	/**
	 * Shown directly as row text, like welfareScore and numOfPeople.
	 */
	private String welfareTime;


	public boolean isRecruit() {
		return recruit;
	}

	public String getSpvOrgName() {
		return spvOrgName;
	}

	public void setSpvOrgName(String spvOrgName) {
		this.spvOrgName = spvOrgName;
	}

	public void setRecruit(boolean recruit) {
		this.recruit = recruit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getSimpleName() {
		return simpleName;
	}

	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}

	public String getOrgUid() {
		return orgUid;
	}

	public void setOrgUid(String orgUid) {
		this.orgUid = orgUid;
	}

	public String getFocusUid() {
		return focusUid;
	}

	public void setFocusUid(String focusUid) {
		this.focusUid = focusUid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getCanApply() {
		return canApply;
	}

	public void setCanApply(String canApply) {
		this.canApply = canApply;
	}

	public String getCanShow() {
		return canShow;
	}

	public void setCanShow(String canShow) {
		this.canShow = canShow;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTenet() {
		return tenet;
	}

	public void setTenet(String tenet) {
		this.tenet = tenet;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getWelfareTime() {
		return welfareTime;
	}

	public void setWelfareTime(String welfareTime) {
		this.welfareTime = welfareTime;
	}

	public String getWelfareScore() {
		return welfareScore;
	}

	public void setWelfareScore(String welfareScore) {
		this.welfareScore = welfareScore;
	}

	public String getNumOfPeople() {
		return numOfPeople;
	}

	public void setNumOfPeople(String numOfPeople) {
		this.numOfPeople = numOfPeople;
	}

	public String getTeamRank() {
		return teamRank;
	}

	public void setTeamRank(String teamRank) {
		this.teamRank = teamRank;
	}

	public String getPhotoaddresses() {
		return photoaddresses;
	}

	public void setPhotoaddresses(String photoaddresses) {
		this.photoaddresses = photoaddresses;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getJoined() {
		return joined;
	}

	public void setJoined(String joined) {
		this.joined = joined;
	}

	/**
	 * A non-static inner class, so creating one in code needs an enclosing bean (outer.new
	 * VoluntaryList()); it does not implement Serializable.
	 */
	public class VoluntaryList {
		private ArrayList<VoluntaryBean> list;
		private ArrayList<OrgUidBean> orgUids;

		public ArrayList<VoluntaryBean> getList() {
			return list;
		}

		public void setList(ArrayList<VoluntaryBean> list) {
			this.list = list;
		}

		public ArrayList<OrgUidBean> getOrgUids() {
			return orgUids;
		}

		public void setOrgUids(ArrayList<OrgUidBean> orgUids) {
			this.orgUids = orgUids;
		}

	}
}
