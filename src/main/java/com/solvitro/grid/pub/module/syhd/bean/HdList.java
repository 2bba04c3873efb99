/*
 * Holds one page of events as returned by the server, each with an id, name, place, status text
 * and required number. rows is null if the reply has no rows key.
 */
package com.solvitro.grid.pub.module.syhd.bean;

import java.util.ArrayList;

/**
 * One page of voluntaryEvent/getPage: {"rows":[...]}.
 */
public class HdList {
	private ArrayList<Hd> rows;

	public ArrayList<Hd> getRows() {
		return rows;
	}

	/**
	 * All String: the adapter passes them to setText.
	 */
	public static class Hd {
		private String id;
		private String eventName;
		private String addressName;
		private String address;
		private String eventStatusShow;
		private String requiredNum;

		public String getId() {
			return id;
		}

		public String getEventName() {
			return eventName;
		}

		public String getAddressName() {
			return addressName;
		}

		public String getAddress() {
			return address;
		}

		public String getEventStatusShow() {
			return eventStatusShow;
		}

		public String getRequiredNum() {
			return requiredNum;
		}
	}
}
