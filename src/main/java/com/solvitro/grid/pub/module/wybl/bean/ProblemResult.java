/*
 * Carries one handling entry as three strings, the department name, its content and the time, each
 * with a getter and setter.
 */
package com.solvitro.grid.pub.module.wybl.bean;

/**
 * 爆料的一条处理记录
 */
public class ProblemResult {

	private String depName;
	private String content;
	private String time;

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
