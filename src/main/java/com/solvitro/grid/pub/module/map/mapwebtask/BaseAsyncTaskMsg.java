/*
 * Outcomes of a BaseAsyncTask call, passed to listeners with the result.
 */
package com.solvitro.grid.pub.module.map.mapwebtask;

public enum BaseAsyncTaskMsg {
    PARSING_ERROR,
    NET_ERROR,
    NODATA,
    SUCCEED;
}
