/*
 * Read-only holder of an organization's uid, name and team count. It is Serializable, so it can be
 * put into an Intent or Bundle as an extra.
 */
package com.solvitro.grid.pub.module.zyzz.bean;

import java.io.Serializable;

/**
 * 筛选用的组织(街道/社区)：orgUid、名称及其下的志愿组织数
 */
public class OrgUidBean implements Serializable {
	private String orgUid;
	private String orgName;
	private int teamCount;

	public String getOrgUid() {
		return orgUid;
	}

	public String getOrgName() {
		return orgName;
	}

	public int getTeamCount() {
		return teamCount;
	}
}
