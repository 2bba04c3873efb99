/*
 * Plain holder for one grid cell's label, icon drawable name and position index.
 */
package com.solvitro.grid.pub.customviews.DragGridView;

/**
 * 主界面网格的一项：名称、图标的drawable名称、在原数组中的序号
 */
public class GridInfo {
	private String text;
	private String drawsrcname;
	private int index;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDrawsrcname() {
		return drawsrcname;
	}

	public void setDrawsrcname(String drawsrcname) {
		this.drawsrcname = drawsrcname;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
