/*
 * Describes one joined person with getters only. The inner MenList holds such people under
 * volsJoined and, being non-static, needs an enclosing JoinedManBean to be built in code.
 */
package com.solvitro.grid.pub.module.zyfw.bean;

import java.util.List;

/**
 * 已报名人员：姓名、头像路径、报名时间(毫秒)
 */
public class JoinedManBean {
	private String name;
	private String imgurl;
	private long applytime;

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public long getApplytime() {
		return applytime;
	}

	public class MenList {
		private List<JoinedManBean> volsJoined;

		public List<JoinedManBean> getVolsJoined() {
			return volsJoined;
		}
	}
}
