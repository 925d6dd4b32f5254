package se.brabero.mind_ii.library.location.listener;

/**
 * Implementations should switch on event.getType(), because which event fields are set depends on
 * it.
 */
public interface GeofenceCreationServiceListener 
{
	/**
	 * Handles a location event.
	 * 
	 * @param event the event
	 */
	void onLocationEvent(GeoLocationEvent event);
}
