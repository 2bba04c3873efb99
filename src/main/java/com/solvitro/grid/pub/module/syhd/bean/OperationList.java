/*
 * Holds one page of operation-log entries; OperationAdapter shows each entry's operator, time and
 * content as text.
 */
package com.solvitro.grid.pub.module.syhd.bean;

import java.util.ArrayList;

/**
 * One page of an event's operation log (voluntaryEvent/viewEventLog): {"rows":[...]}.
 */
public class OperationList {
	private ArrayList<Operation> rows;

	public ArrayList<Operation> getRows() {
		return rows;
	}

	public static class Operation {
		private String operator;
		private String operateTime;
		private String content;

		public String getOperator() {
			return operator;
		}

		public String getOperateTime() {
			return operateTime;
		}

		public String getContent() {
			return content;
		}
	}
}
