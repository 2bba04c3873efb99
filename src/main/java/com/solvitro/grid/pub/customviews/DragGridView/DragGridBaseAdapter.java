/*
 * Callbacks a draggable grid uses to reorder, hide and finish items.
 */
package com.solvitro.grid.pub.customviews.DragGridView;

public interface DragGridBaseAdapter {
	
	/**
	 * 重载方法调整数据的排列顺序
	 */
	void reorderItems(int oldPosition, int newPosition);
	
	/**
	 * 设置某个item隐藏
	 */
	void setHideItem(int hidePosition);
	
	void finishDrag();
	
}
