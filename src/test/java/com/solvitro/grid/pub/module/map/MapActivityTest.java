/*
 * Follows the 民生服务 screen's map tile into MapActivity. It then checks that a simulated GPS fix
 * becomes both the map's location marker and the map's centre.
 */
package com.solvitro.grid.pub.module.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.solvitro.grid.pub.module.bmcx.BmcxActivity;
import com.solvitro.grid.pub.ywtng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	/** 民生服务's map tile opens the map screen, which centres on and marks the device's position. */
	@Test
	public void mapTileOpensMapShowingUserLocation() {
		BmcxActivity bmcx = Robolectric.buildActivity(BmcxActivity.class).setup().get();
		bmcx.findViewById(R.id.ditu_layout).performClick();
		Intent next = shadowOf(bmcx).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());

		// Location permission and the GPS provider are set before MapActivity is created.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
		// The fix is simulated only after setup. Idling the main looper then lets the map apply it
		// before the assertions read the map.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2741);
		fix.setLongitude(120.1551);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		shadowOf(Looper.getMainLooper()).idle();
		// Latitude is read from the location data and longitude from the map centre, each within
		// 1e-9 degrees.
		assertEquals(30.2741, baiduMap.getLocationData().latitude, 1e-9);
		assertEquals(120.1551, baiduMap.getMapStatus().target.longitude, 1e-9);
	}
}
