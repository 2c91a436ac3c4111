/*
 * Checks MetroWeatherDetails against preferences written straight into USER_PREF, with one screen
 * built per case. store writes a full metric or imperial data set, open sets the unit the user
 * chose and builds the activity, and the helpers find views and drawables by resource name. The
 * expected strings trace the screen's unit conversions, its rounding and its handling of a
 * comma-decimal default locale.
 */
package upper.duper.widget.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import upper.duper.widget.metro.clock.MetroWeatherDetails;
import upper.duper.widget.metro.clock.R;

/** The details screen drawing stored weather: units, place, forecast tabs, city clock, no data. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailsTest {
	/**
	 * Weekday labels for forecast days 1 to 10, indexed by day minus one.
	 */
	static final String[] DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun", "Mon", "Tue", "Wed"};
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
	private Activity screen;

	/** Weather as WeatherTask stores it, metric or imperial; day i is "Day i", code 4 * i, 2 March + i. */
	private void store(boolean imperial) {
		// The last update is set three hours back, which the metric case reads as "Last Refresh :
		// 3 hours ago".
		SharedPreferences.Editor e = prefs.edit().putString("widget_city", "London").putString("widget_region", "England")
				.putString("widget_country", "United Kingdom").putString("widget_text", "Partly Cloudy")
				.putString("widget_code", "30").putString("widget_temp", imperial ? "68" : "20")
				.putString("widget_wind_direction", imperial ? "90" : "200").putString("widget_wind_speed", "10")
				.putString("widget_humidity", "55").putString("widget_visibility", "10")
				.putString("widget_pressure", imperial ? "29.92" : "1013.25")
				.putString("widget_sunrise", "06:05 am").putString("widget_sunset", "08:30 pm")
				.putString("widget_temp_unit", imperial ? "F" : "C").putString("widget_speed_unit", imperial ? "mph" : "km/h")
				.putString("widget_dist_unit", imperial ? "mi" : "km").putString("widget_press_unit", imperial ? "in" : "mb")
				.putString("widget_last_update_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date(System.currentTimeMillis() - 3 * 3600 * 1000L)));
		for (int i = 1; i <= 10; i++) {
			// Day 1 keys have no suffix, and later days end in "_" + i, as in
			// widget_forecast_high_3. Day i is dated i + 2 March, so day 1 is "3 Mar 2014".
			String n = i == 1 ? "" : "_" + i;
			// Metric day i has high 10 + i and low i; imperial has 50 + i and 32 + i. So day 1 is
			// 11/1 in metric and 51/33 in imperial.
			e.putString("widget_forecast_day" + n, DAYS[i - 1]).putString("widget_forecast_date" + n, (i + 2) + " Mar 2014")
					.putString("widget_forecast_high" + n, String.valueOf(imperial ? 50 + i : 10 + i))
					.putString("widget_forecast_low" + n, String.valueOf(imperial ? 32 + i : i))
					.putString("widget_forecast_text" + n, "Day " + i).putString("widget_forecast_code" + n, String.valueOf(4 * i));
		}
		e.commit();
	}

	private void open(int shownUnit) {
		// 0 chooses Celsius and 1 chooses Fahrenheit, as the conversion case shows.
		prefs.edit().putInt("user_temp_unit", shownUnit).commit();
		screen = Robolectric.buildActivity(MetroWeatherDetails.class).setup().get();
	}

	private View view(String id) {
		// getIdentifier returns 0 for an unknown name, and findViewById(0) then gives null.
		return screen.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	static int drawable(ImageView image) {
		// Robolectric records which resource a drawable was built from, so icons are compared by
		// resource id.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private void assertIcon(String id, int code) {
		assertEquals(context.getResources().getIdentifier("weather_code_" + code, "drawable", context.getPackageName()),
				drawable((ImageView) view(id)));
	}

	@Test
	public void metricWeatherShownInCelsius() {
		store(false);
		open(0);

		assertIcon("currentIcon", 30);
		assertEquals("20\u00b0 C", text("currentTemperature"));
		assertEquals("Partly Cloudy", text("currentSummary"));
		assertEquals("London, England", text("locationText"));
		assertEquals("United Kingdom", text("currentDetails"));
		// Bearing 200 is shown together with its compass name, South.
		assertEquals("200\u00b0 (South)", text("windDirection"));
		assertEquals("10.0 km/h", text("windSpeed"));
		assertEquals("55 %", text("humidity"));
		assertEquals("10.0 km", text("visibility"));
		assertEquals("1013.25 mb", text("pressure"));
		assertEquals("06:05 am", text("sunrise"));
		assertEquals("08:30 pm", text("sunset"));
		assertEquals("Last Refresh : 3 hours ago", text("lastRefresh"));
		assertEquals(View.GONE, view("noDataPanel").getVisibility());
		assertEquals(View.VISIBLE, view("forecastPanel").getVisibility());
		// Dates show the weekday and a two-digit day, so day 1 is "Mon, 03".
		for (int i = 1; i <= 5; i++) {
			assertEquals(DAYS[i - 1] + ", 0" + (i + 2), text("forecast" + i + "Date"));
			assertEquals((10 + i) + "\u00b0C", text("forecast" + i + "High"));
			assertEquals(i + "\u00b0C", text("forecast" + i + "Low"));
			assertEquals("Day " + i, text("forecast" + i + "Summary"));
			assertIcon("forecast" + i + "Icon", 4 * i);
		}
		// Days 6 to 10 stay hidden until the ten-day tab is clicked.
		assertEquals(View.GONE, view("tenDayPanel").getVisibility());
	}

	@Test
	public void storedUnitIsConvertedToTheChosenOne() {
		store(false);
		open(1);
		// Metric in, Fahrenheit out: 20 C gives 68; 10 km/h and 10 km give 6.21; 1013.25 mb gives
		// 29.92 in. Day 1's 11 C and 1 C round to 52 F and 34 F.
		assertEquals("68\u00b0 F", text("currentTemperature"));
		assertEquals("6.21 mph", text("windSpeed"));
		assertEquals("6.21 mi", text("visibility"));
		assertEquals("29.92 in", text("pressure"));
		assertEquals("52\u00b0F", text("forecast1High"));
		assertEquals("34\u00b0F", text("forecast1Low"));
		assertEquals("68\u00b0F", text("forecast10High"));

		store(true);
		open(0);
		// Imperial in, Celsius out: 68 F gives 20; 10 mph and 10 mi give 16.09; 29.92 in gives
		// 1013.2 mb. Day 1's 51 F and 33 F round to 11 and 1, and day 10's low of 42 F rounds to
		// 6.
		assertEquals("20\u00b0 C", text("currentTemperature"));
		assertEquals("90\u00b0 (East)", text("windDirection"));
		assertEquals("16.09 km/h", text("windSpeed"));
		assertEquals("16.09 km", text("visibility"));
		assertEquals("1013.2 mb", text("pressure"));
		assertEquals("11\u00b0C", text("forecast1High"));
		assertEquals("1\u00b0C", text("forecast1Low"));
		assertEquals("6\u00b0C", text("forecast10Low"));
	}

	@Test
	public void conversionsUnderACommaDecimalLocale() {
		Locale before = Locale.getDefault();
		// Germany writes decimals with a comma, yet every expected value keeps a dot, so the
		// screen's number formatting must not follow the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			store(true);
			open(0);
			assertEquals("16.09 km/h", text("windSpeed"));
			assertEquals("1013.2 mb", text("pressure"));
			assertEquals("Mon, 03", text("forecast1Date"));

			store(false);
			open(1);
			assertEquals("6.21 mi", text("visibility"));
			assertEquals("29.92 in", text("pressure"));
		} finally {
			// The default locale is shared across the whole JVM, so it is restored even when an
			// assertion fails.
			Locale.setDefault(before);
		}
	}

	@Test
	public void tabsShowAndHideDaysSixToTen() {
		store(false);
		open(0);
		int active = context.getColor(R.color.summary_text);
		int inactive = context.getColor(R.color.label_text);

		// Selecting a tab swaps which tab gets the summary_text colour and which gets label_text.
		view("tenDayTab").performClick();
		assertEquals(View.VISIBLE, view("tenDayPanel").getVisibility());
		for (int i = 6; i <= 10; i++) {
			// %02d pads the day, so day 6 reads "Sat, 08" and day 8 (10 March) reads "Mon, 10".
			assertEquals(DAYS[i - 1] + ", " + String.format("%02d", i + 2), text("forecast" + i + "Date"));
			assertEquals("Day " + i, text("forecast" + i + "Summary"));
			assertIcon("forecast" + i + "Icon", 4 * i);
		}
		assertEquals(active, ((TextView) view("tenDayTab")).getCurrentTextColor());
		assertEquals(inactive, ((TextView) view("fiveDayTab")).getCurrentTextColor());

		view("fiveDayTab").performClick();
		assertEquals(View.GONE, view("tenDayPanel").getVisibility());
		assertEquals(View.VISIBLE, view("forecast5Date").getVisibility());
		assertEquals(active, ((TextView) view("fiveDayTab")).getCurrentTextColor());
		assertEquals(inactive, ((TextView) view("tenDayTab")).getCurrentTextColor());
	}

	@Test
	public void storedTimeZoneShowsTheCityClock() {
		store(false);
		// With a stored zone, the screen labels the clock with the zone id and formats the date
		// and time in that zone.
		prefs.edit().putString("timezone_id", "Asia/Tokyo").commit();
		open(0);

		ZonedDateTime tokyo = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"));
		assertEquals("Asia/Tokyo", text("cityName"));
		assertEquals(DateTimeFormatter.ofPattern("EEEE, dd MMMM yyyy", Locale.US).format(tokyo), text("dateText"));
		assertEquals(DateTimeFormatter.ofPattern("hh:mm a", Locale.US).format(tokyo), text("timeText"));
	}

	@Test
	public void nothingStoredShowsTheNoDataPanel() {
		// Nothing is stored, so every weather key is absent and the screen shows its placeholders
		// and icon 3200.
		open(0);

		assertEquals(View.VISIBLE, view("noDataPanel").getVisibility());
		assertEquals(View.GONE, view("forecastPanel").getVisibility());
		assertEquals(View.GONE, view("forecastFooter").getVisibility());
		assertEquals("N/A", text("currentTemperature"));
		assertEquals("-", text("locationText"));
		assertEquals("", text("lastRefresh"));
		assertEquals("-", text("cityName"));
		assertIcon("currentIcon", 3200);
	}
}
