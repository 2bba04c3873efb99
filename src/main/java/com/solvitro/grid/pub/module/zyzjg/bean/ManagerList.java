/*
 * Maps a page of admin rows to Manager objects that carry login name, display name and mobile,
 * read through getters only. Manager is static, so it needs no enclosing ManagerList.
 */
package com.solvitro.grid.pub.module.zyzjg.bean;

import java.util.ArrayList;

/**
 * One page of a team's admins (voluntaryEvent/getVolTeamAdmins): {"rows":[...]}.
 */
public class ManagerList {
	private ArrayList<Manager> rows;

	public ArrayList<Manager> getRows() {
		return rows;
	}

	public static class Manager {
		private String loginName;
		private String name;
		private String mobile;

		public String getLoginName() {
			return loginName;
		}

		public String getName() {
			return name;
		}

		public String getMobile() {
			return mobile;
		}
	}
}
