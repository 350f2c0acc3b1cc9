/*
 * One-shot listener that passes the first location update to the controller's updateLocation for
 * geocoding and storage, then unregisters itself from the manager. Provider and status callbacks
 * only log.
 */
package game;

import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class LocationUpdateListener implements LocationListener {
	final LocationController owner;
	final Geocoder geocoder;
	final LocationManager manager;

	LocationUpdateListener(LocationController owner, Geocoder geocoder, LocationManager manager) {
		this.owner = owner;
		this.geocoder = geocoder;
		this.manager = manager;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if (DebugAsserts.ENABLED) {
			// Checks that callbacks arrive on the UI thread, matching the main looper given at
			// registration.
			ThreadChecker.assertOnUiThread();
		}
		this.owner.updateLocation(location, geocoder);
		// Removal follows updateLocation, so later fixes are ignored; a runtime exception thrown
		// by updateLocation would skip the removal.
		manager.removeUpdates(this);
		if (Logger.infoEnabled && location != null) {
			Logger.info("Tinyforge", "LocationController: Aquired location " + location.getLatitude() + "," + location.getLongitude());
		}
		if (Logger.infoEnabled) {Logger.info("Tinyforge", "LocationController: location: " + location);}	}

	@Override
	public void onProviderDisabled(String provider) {
		if (Logger.infoEnabled) {Logger.info("Tinyforge", "LocationController: Provider disabled");}
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (Logger.infoEnabled) {Logger.info("Tinyforge", "LocationController: Provider enabled");}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (Logger.infoEnabled) {Logger.info("Tinyforge", "LocationController: status changed");}
	}
}
