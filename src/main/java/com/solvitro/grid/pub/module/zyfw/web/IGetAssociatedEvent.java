/*
 * Callback that receives the parsed page of linked events once loading finishes.
 */
package com.solvitro.grid.pub.module.zyfw.web;

import com.solvitro.grid.pub.module.zyfw.bean.AssociatedTaskBean;

public interface IGetAssociatedEvent {
    public void afterGetAssociatedEvent(AssociatedTaskBean mytaskList);
}
