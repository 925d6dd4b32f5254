/*
 * Carries one location or geofence notification as an int type code plus the payload that type
 * needs. That payload is either a Location with an address, or geofence request ids with an
 * operation status code. Each constructor fills only its own payload fields and leaves the others
 * null or 0, so readers should check getType() before reading a payload.
 */
package se.brabero.mind_ii.library.location.listener;

import android.location.Location;

public class GeoLocationEvent 
{
	// Location events
	/** Connected to the Google Play services */
	public static final int EVENT_CONNECTED = 6;
	/** Disconnected from the Google Play services */
	public static final int EVENT_DISCONNECTED = 1;
	/** Location retrieved */
	public static final int EVENT_LOCATION_RETRIEVED = 2;
	/** GeoFence add operation ready, status code in structure */
	public static final int GEOFENCE_ADD_READY = 3;
	
	/** Failed to connect to the Google Play services */
	public static final int LOCATION_CONNECTION_FAILED = 4;
	/** GeoFence remove operation ready, status code in structure */
	public static final int GEOFENCE_DELETE_READY = 5;
	
	/**
	 * One of the EVENT_/GEOFENCE_/LOCATION_ constants above; the constructors and setType do not
	 * check it against them.
	 */
	private int type;
	private Location location;
	private String address;
	/**
	 * Ids of the geofence requests an add or remove result refers to; null unless the third
	 * constructor or setGeofenceId set it.
	 */
	private String[] geofenceRequestIds;
	/**
	 * Status of a geofence add or remove; stays 0 for events built without a status code.
	 */
	private int geoFenceOpStatusCode;

	/**
	 * For events without payload, such as connect, disconnect or connection failure.
	 */
	public GeoLocationEvent(int type)
	{
		this.type = type;
	}
	
	public GeoLocationEvent(int type, Location location, String address)
	{
		this.type = type;
		this.location = location;
		this.address = address;
	}
	
	/**
	 * For geofence add or remove results that name the affected request ids.
	 */
	public GeoLocationEvent(int type, String[] geofenceRequestIds, int geoFenceOpStatusCode)
	{
		this.type = type;
		this.geofenceRequestIds = geofenceRequestIds;
		this.geoFenceOpStatusCode = geoFenceOpStatusCode;
	}

	/**
	 * Status-only geofence result: the request ids stay null.
	 */
	public GeoLocationEvent(int type, int geoFenceAddStatusCode) 
	{
		this.type = type;
		this.geoFenceOpStatusCode = geoFenceAddStatusCode;
	}

	public int getType() 
	{
		return type;
	}

	public void setType(int type) 
	{
		this.type = type;
	}

	public Location getLocation() 
	{
		return location;
	}

	public void setLocation(Location location) 
	{
		this.location = location;
	}

	public String getAddress() 
	{
		return address;
	}

	public void setAddress(String address) 
	{
		this.address = address;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show in this event.
	 */
	public String[] getGeofenceIds() 
	{
		return geofenceRequestIds;
	}

	public void setGeofenceId(String[] geofenceRequestIds)
	{
		this.geofenceRequestIds = geofenceRequestIds;
	}

	public int getGeoFenceOpStatusCode() 
	{
		return geoFenceOpStatusCode;
	}

	public void setGeoFenceOpStatusCode(int geoFenceOpStatusCode) 
	{
		this.geoFenceOpStatusCode = geoFenceOpStatusCode;
	}
}
