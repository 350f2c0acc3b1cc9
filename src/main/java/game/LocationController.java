/*
 * Singleton that resolves coarse country, city and postal code when created: it reverse-geocodes
 * the first matching provider's last known location and registers a listener that repeats this for
 * one fresh fix. Resolved values are saved to the default preference store, and unresolved ones
 * are read back from it, defaulting to "N/A". init must run before getInstance.
 */
package game;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.common.base.Strings;

import java.io.IOException;
import java.util.List;

public class LocationController {
	private static LocationController instance;

	public static LocationController getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Not initialized");
		}
		return instance;
	}
	
	private String country = null;
	private String city;
	public String getCity() {
		return city;
	}

	private String postalCode;
	/**
	 * Holds the last read location, if any.
	 */
	private Location lastLocation;

	public String getCountry() {
		return country;
	}
	
	public String getPostalCode() {
		return postalCode;
	}
	
	public Location getLastLocation() {
		return lastLocation;
	}
	
	private LocationController(LocationManager manager, Geocoder geocoder, Context context) {
		// The whole lookup runs synchronously inside the constructor.
		resolveLocation(manager, geocoder, context);
	}
	
	private void requestUpdates(LocationManager manager, Geocoder geocoder, String provider, Context context) {
		/* Registered for every update; the listener removes itself after the first one */
		LocationUpdateListener listener = new LocationUpdateListener(this, geocoder, manager);
		// Zero minimum time and distance ask for the first fix as soon as possible, with callbacks
		// on the main looper.
		manager.requestLocationUpdates(provider, 0, 0.0f, listener, context.getMainLooper());
	}

	private void resolveLocation(LocationManager manager, Geocoder geocoder, Context context) {
		/* Only lookup location if not done yet. */
		if (country == null) {
			try {
				final Criteria criteria = new Criteria();
				
				/*
				 * Only ask for rough coarse location.
				 */
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				criteria.setCostAllowed(false);
				
				/* Continue only if both services were fetched */
				if (manager != null && geocoder != null) {
					// Passing false also returns disabled providers; only the first in the list is
					// used.
					final List<String> providers = manager.getProviders(criteria, false);
					if (providers != null && providers.size() > 0) {
						final String provider = providers.get(0);
						
						if (provider != null) {
							// The last known location can be null, which updateLocation handles by
							// only clearing lastLocation.
							updateLocation(manager.getLastKnownLocation(provider), geocoder);
							requestUpdates(manager, geocoder, provider, context);
						}
					}
				}
			}
			catch (RuntimeException e) {
				/*
				 * Just carry on at that point. Do not leak to android
				 */
				if (Logger.debugEnabled) {
					Logger.debug("Tinyforge", "Runtime exception bug", e);
				}
			}
			finally {
				// Runs even when the lookup was skipped or failed, so every field ends up either
				// saved or restored from storage.
				persistLocation();
			}
		}
	}

	/**
	 * @param context Supplies the main looper for location updates
	 */
	public static void init(LocationManager manager, Geocoder geocoder, Context context) {
		if (manager == null) {
			throw new IllegalArgumentException("Location service not found");
		}
		
		// Calls after the first are ignored; a null geocoder is allowed and just skips the lookup.
		if (instance == null) {
			instance = new LocationController(manager, geocoder, context);
		}
	}
	
	private void persistLocation() {
		// Null or "N/A" counts as unresolved and loads the stored value; city and postal code also
		// treat empty as unresolved. For example, a run without a fix keeps the country saved by
		// an earlier successful run.
		if (country == null || country.equals("N/A")) {
			country = PrefsRegistry.getDefaultStore().getString2("COUNTRY", "N/A");
		} else {
			PrefsRegistry.getDefaultStore().putString("COUNTRY", country);
		}
		
		if (Strings.isNullOrEmpty(city) || city.equals("N/A")) {
			city = PrefsRegistry.getDefaultStore().getString2("CITY", "N/A");
		} else {
			PrefsRegistry.getDefaultStore().putString("CITY", city);
		}
		
		if (Strings.isNullOrEmpty(postalCode) || postalCode.equals("N/A")) {
			postalCode = PrefsRegistry.getDefaultStore().getString2("POSTAL", "N/A");
		} else {
			PrefsRegistry.getDefaultStore().putString("POSTAL", postalCode);
		}
	}
	
	private double latitude;
	private double longitude;
	
	/**
	 * Package-private so LocationUpdateListener can feed fresh fixes through the same path.
	 */
	final void updateLocation(Location location, Geocoder geocoder) {
		/* Set the latest known location */
		lastLocation = location;

		if (location != null) {
			List<Address> list;
			try {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				/* Update location */
				list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);
				for (int q = 0; list != null && q < list.size(); q++) {
					final Address address = list.get(q);
					if (address.getCountryName() != null) {
						country = address.getCountryName();
					}
					if (address.getLocality() != null) {
						city = address.getLocality();
					}
					if (address.getPostalCode() != null) {
						postalCode = address.getPostalCode();
					}
				}
				
				// Only reached when geocoding succeeds; an IOException leaves the fields as they
				// were.
				persistLocation();
			}
			catch (IOException e) {
				/* Atleast we'll have a country */
			}
		}
	}

}
