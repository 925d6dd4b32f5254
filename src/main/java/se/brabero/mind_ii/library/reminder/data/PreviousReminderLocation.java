/*
 * Immutable holder for a stored location: a database id, an address string and a
 * latitude/longitude pair, all fixed in the constructor and read only through getters.
 */
package se.brabero.mind_ii.library.reminder.data;

public class PreviousReminderLocation {
    private final long dbId;
    private final String address;
    private final double lat;
    private final double lon;

    public PreviousReminderLocation(long dbId, String address, double lat, double lon) {
        this.dbId = dbId;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
    }

    public long getDbId() {
        return dbId;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
