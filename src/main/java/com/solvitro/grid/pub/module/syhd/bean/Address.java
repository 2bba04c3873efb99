package com.solvitro.grid.pub.module.syhd.bean;

/**
 * An entry of the location or service-type spinner: {"id","text"}.
 */
public class Address {
	private String id;
	private String text;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
