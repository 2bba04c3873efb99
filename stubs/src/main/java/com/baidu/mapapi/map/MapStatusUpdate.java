// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate (not the SDK's code): a
// change of the map's centre and/or zoom.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
