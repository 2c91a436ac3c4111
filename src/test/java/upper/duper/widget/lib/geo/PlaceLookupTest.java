/*
 * Checks the place lookups behind the location settings. Text search keeps only towns, a name is
 * turned into a "woeid,timezone" pair, and GeoNameTask turns coordinates into a place stored under
 * the geo_ keys. The failure rules are fixed too: no match gives an empty list or null, a server
 * that is down gives null for both calls, and a failed coordinate lookup stores nothing.
 */
package upper.duper.widget.lib.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import upper.duper.widget.TestSupport;
import upper.duper.widget.lib.weather.GeoNameTask;

/** Place search, name to woeid and time zone, and coordinates to place, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class PlaceLookupTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Starts as a String, so a callback that never runs makes lookUp's cast to GeoResult throw
	 * instead of passing as a null result.
	 */
	private final Object[] result = {"not called"};

	@Before
	public void setUp() {
		TestSupport.useStub();
		TestSupport.inlineTasks();
	}

	/** Runs GeoNameTask as the config screen's location callback does, and returns what it hands on. */
	private GeoResult lookUp(double lat, double lng) {
		// execute takes the context and the two coordinates. The idle() call below is what lets
		// the callback run before result is read.
		new GeoNameTask(context, true, null, null, r -> result[0] = r).execute(context, lat, lng);
		TestSupport.idle();
		return (GeoResult) result[0];
	}

	@Test
	public void searchListsTownsOnly() {
		// The town filter keeps the two Springfields. A query that also names state and country
		// narrows this to one, even with no space after the first comma.
		assertEquals(Arrays.asList("Springfield, Illinois, United States", "Springfield, Missouri, United States"),
				WeatherDataHelper.searchPlaces("springfield"));
		assertEquals(Arrays.asList("Springfield, Missouri, United States"),
				WeatherDataHelper.searchPlaces("Springfield,Missouri, United States"));
		// The service finds the State of Missouri, the town filter drops it.
		assertEquals(Collections.emptyList(), WeatherDataHelper.searchPlaces("Missouri"));
	}

	@Test
	public void nameGivesWoeidAndTimezone() {
		// Results are the woeid and the time zone joined by one comma, and name matching ignores
		// case, as TOKYO shows.
		assertEquals("1000006,America/Chicago", WeatherDataHelper.getWoeidAndTimezone("Springfield, Missouri"));
		assertEquals("1000009,Asia/Tokyo", WeatherDataHelper.getWoeidAndTimezone("TOKYO"));
		// Two towns match: the first one wins.
		assertEquals("1000005,America/Chicago", WeatherDataHelper.getWoeidAndTimezone("Springfield"));
	}

	@Test
	public void apostropheInTheNameIsSearchedAsPartOfIt() {
		assertEquals(Arrays.asList("L'Aquila, Abruzzo, Italy"), WeatherDataHelper.searchPlaces("L'Aquila"));
		assertEquals("1000013,Europe/Rome", WeatherDataHelper.getWoeidAndTimezone("L'Aquila,Abruzzo"));
	}

	@Test
	public void coordinatesGiveNearestTownSavedAsGeoKeys() {
		// These coordinates resolve to Paris, and town and suburb are stored as separate keys.
		GeoResult place = lookUp(48.80, 2.20);

		assertEquals("Paris", place.getName());
		SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		assertEquals("1000002", prefs.getString("geo_woeid", null));
		assertEquals("Europe/Paris", prefs.getString("geo_tzid", null));
		assertEquals("Paris", prefs.getString("geo_name", null));
		assertEquals("France", prefs.getString("geo_country", null));
		assertEquals("Paris", prefs.getString("geo_locality_town", null));
		assertEquals("Montmartre", prefs.getString("geo_locality_suburb", null));

		// Southern and eastern coordinates, sent as the task formats doubles.
		assertEquals("Australia/Sydney", lookUp(-34.0, 151.0).getTzid());
	}

	@Test
	public void noMatchAndServerDown() {
		assertEquals(Collections.emptyList(), WeatherDataHelper.searchPlaces("Atlantis"));
		assertNull(WeatherDataHelper.getWoeidAndTimezone("Atlantis"));

		TestSupport.serverDown();
		// A server that is down gives null, unlike the empty list for a search with no match.
		assertNull(WeatherDataHelper.searchPlaces("London"));
		assertNull(WeatherDataHelper.getWoeidAndTimezone("London"));
		assertNull(lookUp(51.5, -0.1));
		// The failed lookup stored nothing, so the getter falls back to N/A.
		assertEquals("N/A", WidgetPrefs.getGeoWoeid(context));
	}
}
