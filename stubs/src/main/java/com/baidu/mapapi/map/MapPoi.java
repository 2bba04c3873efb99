// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapPoi (not the SDK's code): the stand-in
// map shows no points of interest, so none is ever made.
package com.baidu.mapapi.map;

public class MapPoi {
}
