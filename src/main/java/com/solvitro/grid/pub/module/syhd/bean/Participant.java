package com.solvitro.grid.pub.module.syhd.bean;

/**
 * A volunteer signed up for an event (voluntaryEvent/applyEventEvaluate). checked and score are
 * also the picker's state.
 */
public class Participant {
	private String id;
	private String name;
	private String score;
	private transient boolean checked;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
