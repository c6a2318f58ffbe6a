/*
 * Holds a single permission name constant inside the nested permission class.
 */
package com.garrelin.do360;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE = "com.vogella.android.locationapi.maps.permission.MAPS_RECEIVE";
	}
}
