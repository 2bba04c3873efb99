/*
 * Callback receiving a BaseAsyncTask's parsed result and outcome on the main thread.
 */
package com.solvitro.grid.pub.module.map.mapwebtask;

public interface IBaseAsyncTaskListener<T> {
    void onGetResult(T jsonResult, BaseAsyncTaskMsg msgResult);
}
