// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (not the SDK's
// code): forward geocoding is never asked for, so none is ever made.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
