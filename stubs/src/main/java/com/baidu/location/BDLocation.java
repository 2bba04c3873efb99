// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation (not the SDK's code): a fix
// from the platform LocationManager. Coordinates are not converted; the address, when asked for,
// is the point as "latitude,longitude" text (nothing is looked up).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.util.Locale;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final double latitude;
	private final double longitude;
	private final int locType;
	private final String addrStr;

	BDLocation(Location location, boolean needAddress) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
		addrStr = needAddress ? String.format(Locale.US, "%.6f,%.6f", latitude, longitude) : null;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
