// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MyLocationConfiguration (not the SDK's
// code): only the location mode the app names.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}
}
