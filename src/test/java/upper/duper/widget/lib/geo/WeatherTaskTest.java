/*
 * Runs WeatherTask the way the widget service does and checks what it writes into USER_PREF under
 * widget_ keys. This covers Celsius and Fahrenheit, and a place given by name or by stored woeid.
 * The callback's WeatherData is compared with the stored strings, so conversions and padding done
 * on storing are checked against the raw values. Failed runs must return null and store nothing.
 */
package upper.duper.widget.lib.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import upper.duper.widget.TestSupport;
import upper.duper.widget.lib.weather.WeatherTask;

/** WeatherTask against the stand-in service: what it stores for each unit, and when it gives up. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTaskTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
	/**
	 * Starts as a String, so the cast in weather() throws if the task never calls back.
	 */
	private final Object[] result = {"not called"};

	@Before
	public void setUp() {
		TestSupport.useStub();
		TestSupport.inlineTasks();
	}

	/** Executes the task as the widget service does: silent, with location, unit, woeid, time zone. */
	private WeatherData weather(String location, String unit, String woeid, String tzid) {
		// Arguments are context, place name, unit letter, woeid and time zone. An empty name with
		// a woeid fetches by woeid, and an empty woeid makes the task resolve the name first.
		new WeatherTask(context, true, null, null, r -> result[0] = r).execute(context, location, unit, woeid, tzid);
		TestSupport.idle();
		return (WeatherData) result[0];
	}

	private static List<String> widgetKeys() {
		// Twenty-two current-condition and unit keys; the sixty forecast keys are added below.
		List<String> keys = new ArrayList<>(Arrays.asList("city", "region", "country", "text", "code", "date", "temp",
				"wind_temp", "wind_direction", "wind_speed", "humidity", "visibility", "pressure", "sunrise", "sunset",
				"temp_unit", "dist_unit", "press_unit", "speed_unit", "last_update_date", "lat", "lng"));
		for (int i = 1; i <= 10; i++) {
			for (String f : new String[] {"day", "date", "low", "high", "text", "code"}) {
				// Day 1 has no suffix and later days do: forecast_high, forecast_high_2 up to
				// forecast_high_10.
				keys.add("forecast_" + f + (i == 1 ? "" : "_" + i));
			}
		}
		return keys;
	}

	private void assertPadded(String raw, String key) {
		String stored = prefs.getString(key, null);
		// Stored times must be h:mm or hh:mm followed by am or pm.
		assertTrue(stored, stored.matches("\\d{1,2}:\\d\\d [ap]m"));
		// Only a single minute digit is padded: a raw "6:5 am" must be stored as "6:05 am", while
		// "6:45 am" stays as it is.
		assertEquals(raw.replaceFirst(":(\\d) ", ":0$1 "), stored);
	}

	@Test
	public void celsiusByNameStoresEveryKey() {
		WeatherData w = weather("London, England", "c", "", "");

		assertNotNull(w);
		for (String key : widgetKeys()) {
			// All 82 keys must be non-empty after a successful run.
			assertTrue(key, prefs.getString("widget_" + key, "").length() > 0);
		}
		assertEquals("London", WidgetPrefs.getCity(context));
		assertEquals("England", WidgetPrefs.getRegion(context));
		assertEquals("United Kingdom", WidgetPrefs.getCountry(context));
		assertEquals("C", WidgetPrefs.getTempUnit(context));
		assertEquals("km", WidgetPrefs.getDistUnit(context));
		assertEquals("mb", WidgetPrefs.getPressUnit(context));
		assertEquals("km/h", WidgetPrefs.getSpeedUnit(context));
		assertEquals("51.5074", prefs.getString("widget_lat", null));
		assertEquals("-0.1278", prefs.getString("widget_lng", null));
		// The resolved place is kept so the next run skips the name lookups.
		assertEquals("1000001", WidgetPrefs.getWoeid(context));
		assertEquals("Europe/London", WidgetPrefs.getTimezoneId(context));
		// The condition code must parse and lie in 0 to 47, and temperature and pressure must
		// parse as numbers.
		int code = Integer.parseInt(WidgetPrefs.getCode(context));
		assertTrue(code >= 0 && code <= 47);
		Integer.parseInt(WidgetPrefs.getTemp(context));
		Double.parseDouble(WidgetPrefs.getPressure(context));
		assertPadded(w.getSunrise(), "widget_sunrise");
		assertPadded(w.getSunset(), "widget_sunset");
		assertTrue(WidgetPrefs.getSunrise(context).endsWith("am"));
		assertTrue(WidgetPrefs.getSunset(context).endsWith("pm"));
		// The last update time is stored as year-month-day, then hours, minutes and seconds.
		assertTrue(WidgetPrefs.getLastUpdateDate(context).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void fahrenheitByStoredWoeidMatchesCelsius() {
		WeatherData c = weather("", "c", "1000010", "Australia/Sydney");
		// The second run overwrites the first, so the stored values are the Fahrenheit ones while
		// c keeps the Celsius ones.
		WeatherData f = weather("", "f", "1000010", "Australia/Sydney");

		assertEquals("Sydney", f.getCity());
		assertEquals("F", WidgetPrefs.getTempUnit(context));
		assertEquals("mi", WidgetPrefs.getDistUnit(context));
		assertEquals("in", WidgetPrefs.getPressUnit(context));
		assertEquals("mph", WidgetPrefs.getSpeedUnit(context));
		// Dates and condition codes do not depend on the unit, so day 10 must match across the two
		// runs.
		assertEquals(c.getForecastDate10(), WidgetPrefs.getForecastDate10(context));
		assertEquals(c.getForecastCode10(), WidgetPrefs.getForecastCode10(context));
		// Highs and lows are converted as round(C × 9 / 5 + 32), so a Celsius high of 20 must be
		// stored as 68.
		assertEquals(Math.round(Integer.parseInt(c.getForecastHigh()) * 9 / 5.0 + 32),
				Integer.parseInt(WidgetPrefs.getForecastHigh(context)));
		assertEquals(Math.round(Integer.parseInt(c.getForecastLow10()) * 9 / 5.0 + 32),
				Integer.parseInt(WidgetPrefs.getForecastLow10(context)));
		// Pressure for the "in" unit is the mb value times 0.02953, so 1013 gives about 29.91. The
		// 0.006 slack allows for rounding in the returned value.
		assertEquals(Double.parseDouble(c.getPressure()) * 0.02953, Double.parseDouble(f.getPressure()), 0.006);
		assertPadded(f.getSunrise(), "widget_sunrise");
		assertPadded(f.getSunset(), "widget_sunset");
	}

	@Test
	public void trailingCommaLooksTheCityUp() {
		// A stored city with an empty country reaches the task as "Paris, ".
		assertEquals("Paris", weather("Paris, ", "c", "", "").getCity());
		// The woeid found for the trimmed name is stored for later runs.
		assertEquals("1000002", WidgetPrefs.getWoeid(context));
	}

	@Test
	public void noWeatherGivesNullAndStoresNothing() {
		// An unknown stored woeid.
		assertNull(weather("", "c", "424242", "Europe/London"));
		// A name the service does not know: every name lookup finds nothing.
		assertNull(weather("Atlantis", "f", "", ""));

		TestSupport.serverDown();
		// With the server down, neither the name path nor the woeid path yields weather.
		assertNull(weather("London, England", "c", "", ""));
		assertNull(weather("", "c", "1000001", "Europe/London"));

		// None of the four failures may write weather keys, and no woeid was saved, so its getter
		// returns N/A.
		assertFalse(prefs.contains("widget_city"));
		assertEquals("N/A", WidgetPrefs.getWoeid(context));
	}
}
