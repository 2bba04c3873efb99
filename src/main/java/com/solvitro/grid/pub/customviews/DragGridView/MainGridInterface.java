/*
 * Receives the reordered item list after a grid drag ends.
 */
package com.solvitro.grid.pub.customviews.DragGridView;

import java.util.List;

/**
 * 此接口用于在网格控件完成拖动后，用于通知主界面修改数据源以便重新加载
 *
 */
public interface MainGridInterface {
	
	public void refrushList(List<GridInfo> gine);

}
