package com.solvitro.grid.pub.module.beans;

import java.util.List;

/**
 * One news sub-type of the getSubType reply: its id becomes the subType of the news query.
 */
public class TypeBean {

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The whole getSubType reply: {rows:[...]}.
	 */
	public static class TypeList {

		private List<TypeBean> rows;

		public List<TypeBean> getRows() {
			return rows;
		}
	}
}
