/*
 * Maps the JSON in which each content entry wraps one AssociatedTask under a map key. The nested
 * classes are inner rather than static, so building one in code needs an enclosing
 * AssociatedTaskBean instance.
 */
package com.solvitro.grid.pub.module.zyfw.bean;

import java.util.List;

/**
 * 关联活动(按日期的场次)列表：{"content":[{"map":{"id","ymd","joined"}}]}
 */
public class AssociatedTaskBean {
	private List<CusRecordMap> content;

	public List<CusRecordMap> getContent() {
		return content;
	}

	public class CusRecordMap {
		private AssociatedTask map;

		public AssociatedTask getMap() {
			return map;
		}
	}

	/** 一个场次：活动id、日期(yyyy-MM-dd)、报名状态("11"审核中，"12"已报名) */
	public class AssociatedTask {
		private String id;
		private String ymd;
		private String joined;

		public String getId() {
			return id;
		}

		public String getYmd() {
			return ymd;
		}

		public String getJoined() {
			return joined;
		}
	}
}
