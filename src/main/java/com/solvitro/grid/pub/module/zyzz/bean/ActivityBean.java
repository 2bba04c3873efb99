/*
 * Holds one activity's id and name. The inner ActivitysList wraps a list of them under the key
 * list.
 */
package com.solvitro.grid.pub.module.zyzz.bean;

import java.util.List;

/**
 * 志愿组织的活动：活动id与名称
 */
public class ActivityBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public class ActivitysList {
		private List<ActivityBean> list;

		public List<ActivityBean> getList() {
			return list;
		}
	}
}
