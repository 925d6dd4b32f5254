/*
 * Replaces Geocoder for every instance through Robolectric shadowing, with static state that tests
 * fill beforehand and clear with reset. Both lookups go through answer, which first takes
 * LOOKUP_MILLIS on SystemClock, then throws if offline is set and otherwise returns up to
 * maxResults of the stored addresses. A name lookup also records the name it was asked for.
 * Because all the state is static, reset has to run between tests.
 */
package se.brabero.mind_ii.host;

import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's geocoder for the place tests. The app makes a new Geocoder for each lookup, so the
 * answers are kept for the whole phone rather than per instance: a test puts in the addresses the
 * phone would find, or a failure. Both a position lookup and a name lookup answer from them. A
 * lookup goes over the network, so it takes a while of the phone's time, as on a phone.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {
	private static final long LOOKUP_MILLIS = 300;
	public static final List<Address> answers = new ArrayList<>();
	public static boolean offline;
	public static final List<String> namesAsked = new ArrayList<>();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		return answer(maxResults);
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		namesAsked.add(locationName);
		return answer(maxResults);
	}

	private static List<Address> answer(int maxResults) throws IOException {
		// The delay comes before success or failure, so a failed lookup takes as long as one that
		// answers.
		SystemClock.sleep(LOOKUP_MILLIS);
		if (offline) {
			throw new IOException("Service not available");
		}
		// A new list holding the first min(maxResults, size) answers. For example, three answers
		// with maxResults 1 give only the first, and changing the result never changes answers.
		return new ArrayList<>(answers.subList(0, Math.min(maxResults, answers.size())));
	}

	public static void reset() {
		answers.clear();
		namesAsked.clear();
		offline = false;
	}
}
