/*
 * Checks how the MetroClockActivity widget draws itself from the USER_PREF preferences and when it
 * starts MetroClockActivity.UpdateService. store writes one int or string without redrawing, while
 * set also runs onUpdate over every placed widget. A test can therefore store several values and
 * redraw once with a final set. place creates a widget and returns its view, and the redraw that
 * placing triggers may start the update service. runStartedService then runs that service to
 * completion and requires it to stop itself. minutesAgo builds timestamps from WidgetPrefs' own
 * clock, so the interval checks are relative to the same now the widget uses.
 */
package upper.duper.widget.metro.clock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import upper.duper.widget.TestSupport;
import upper.duper.widget.lib.geo.WidgetPrefs;
import upper.duper.widget.metro.clock.MetroClockActivity;
import upper.duper.widget.metro.clock.MetroWeatherDetails;
import upper.duper.widget.metro.clock.R;
import upper.duper.widget.shortcut.lib.MessageError;

@RunWith(RobolectricTestRunner.class)
public class MetroClockWidgetTest {

	private Application app;
	private AppWidgetManager manager;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestSupport.useStub();
		TestSupport.inlineTasks();
		app = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(app);
		prefs = app.getSharedPreferences("USER_PREF", 0);
	}

	private View place() {
		// The returned view is updated in place by later redraws, so a test keeps it and rereads
		// it after each set.
		return shadowOf(manager).getViewFor(shadowOf(manager).createWidget(MetroClockActivity.class, R.layout.metro_clock_widget));
	}

	private void store(String key, Object value) {
		// Integers go through putInt and every other value is cast to String; any other type would
		// throw ClassCastException.
		if (value instanceof Integer) {
			prefs.edit().putInt(key, (Integer) value).commit();
		} else {
			prefs.edit().putString(key, (String) value).commit();
		}
	}

	/** Stores a choice and redraws the placed widgets the way the settings screens do. */
	private void set(String key, Object value) {
		store(key, value);
		// Asks the manager for every widget id of this provider, so all placed widgets are
		// redrawn, not just one.
		new MetroClockActivity().onUpdate(app, manager, manager.getAppWidgetIds(new ComponentName(app, MetroClockActivity.class)));
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static int image(View widget, int id) {
		// Resource id the drawable was created from, letting tests compare icons and backgrounds
		// with R.drawable values.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String zone(View widget, int id) {
		return ((TextClock) widget.findViewById(id)).getTimeZone();
	}

	private static PendingIntent tap(View widget, int id) {
		// Reads the PendingIntent the view holds under the platform's pending_intent_tag id. It is
		// null when the widget set no tap on that view.
		return (PendingIntent) widget.findViewById(id).getTag(Resources.getSystem().getIdentifier("pending_intent_tag", "id", "android"));
	}

	private static String minutesAgo(int minutes) {
		Date now = WidgetPrefs.parseDate(WidgetPrefs.currentTimestamp());
		// Now is parsed from WidgetPrefs' own timestamp and formatted back in the same pattern.
		// 60000L keeps the product a long: 100000 minutes is 6,000,000,000 ms, beyond the int
		// range.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now.getTime() - minutes * 60000L));
	}

	private ServiceController<MetroClockActivity.UpdateService> runStartedService() {
		// Takes the single started service. Each read consumes it, so a later null means nothing
		// else was started.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, MetroClockActivity.UpdateService.class), started.getComponent());
		ServiceController<MetroClockActivity.UpdateService> service =
				Robolectric.buildService(MetroClockActivity.UpdateService.class, started).create().startCommand(0, 1);
		TestSupport.idle();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		return service;
	}

	@Test
	public void showsStoredWeatherAndTimeAndFollowsEachSetting() {
		View widget = place();
		// Before any weather is stored: "-" for temperature and place, the condition_3200 icon,
		// and the date hidden.
		assertEquals("-", text(widget, R.id.tvWidgetTemp));
		assertEquals("-", text(widget, R.id.tvWidgetPlace));
		assertEquals(R.drawable.condition_3200, image(widget, R.id.ivWidgetWeather));
		assertEquals(View.GONE, widget.findViewById(R.id.tcWidgetDate).getVisibility());

		store("widget_code", "32");
		store("widget_temp", "21");
		store("widget_temp_unit", "C");
		store("widget_city", "London");
		store("widget_region", "England");
		set("timezone_id", "Asia/Tokyo");
		assertEquals("21\u00b0C", text(widget, R.id.tvWidgetTemp));
		assertEquals("London, England", text(widget, R.id.tvWidgetPlace));
		assertEquals(R.drawable.condition_32, image(widget, R.id.ivWidgetWeather));
		assertNull(zone(widget, R.id.tcWidgetTime));

		set("choose_time", 1);
		// City time applies the stored zone to both the time and the date clocks.
		assertEquals("Asia/Tokyo", zone(widget, R.id.tcWidgetTime));
		assertEquals("Asia/Tokyo", zone(widget, R.id.tcWidgetDate));
		set("widget_show_calendar", 1);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.tcWidgetDate).getVisibility());
		set("user_temp_unit", 1);
		// 21°C is 21 × 9/5 + 32 = 69.8°F, which the widget shows rounded as 70.
		assertEquals("70\u00b0F", text(widget, R.id.tvWidgetTemp));

		// dynamic background needs sunrise and sunset
		set("widget_background", 1);
		// Dynamic is chosen but no sun times are stored yet, so the background stays static.
		assertEquals(R.drawable.widget_static, image(widget, R.id.ivWidgetBackground));
		store("widget_sunrise", "12:00 am");
		set("widget_sunset", "11:59 pm");
		// Sunrise at 12:00 am and sunset at 11:59 pm cover nearly the whole day, so the test
		// expects day. Moving sunrise to 11:59 pm leaves no daytime, so it expects night.
		assertEquals(R.drawable.widget_day, image(widget, R.id.ivWidgetBackground));
		set("widget_sunrise", "11:59 pm");
		assertEquals(R.drawable.widget_night, image(widget, R.id.ivWidgetBackground));
		set("widget_background", 0);
		assertEquals(R.drawable.widget_static, image(widget, R.id.ivWidgetBackground));

		// following the location, the place is still that of the stored weather
		store("geo_locality_suburb", "Mitte");
		store("geo_locality_town", "Berlin");
		set("follow_location", 1);
		// Even while following the location with geo names stored, the place line stays the city
		// and region of the stored weather.
		assertEquals("London, England", text(widget, R.id.tvWidgetPlace));
		set("choose_time", 0);
		assertNull(zone(widget, R.id.tcWidgetTime));
	}

	@Test
	public void tapsOpenTheChosenClockOrTheWeather() {
		View widget = place();
		// With no clock chosen and the weather shortcut off, neither area carries a tap.
		assertNull(tap(widget, R.id.llWidgetClock));
		assertNull(tap(widget, R.id.llWidgetWeather));

		store("clock_class_name", "com.example.clock.Main");
		set("clock_package", "com.example.clock");
		Intent clock = shadowOf(tap(widget, R.id.llWidgetClock)).getSavedIntent();
		// Until the chosen package is installed, the clock tap leads to MessageError instead of
		// the app.
		assertEquals(new ComponentName(app, MessageError.class), clock.getComponent());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.clock";
		shadowOf(app.getPackageManager()).installPackage(installed);
		set("clock_package", "com.example.clock");
		PendingIntent clockTap = tap(widget, R.id.llWidgetClock);
		// Once the package is installed, the tap is an immutable PendingIntent for the stored
		// package and class.
		assertTrue(shadowOf(clockTap).isImmutable());
		assertEquals(new ComponentName("com.example.clock", "com.example.clock.Main"), shadowOf(clockTap).getSavedIntent().getComponent());

		set("clock_package", " - ");
		// A package value of " - " removes both the tap and the click listener from the clock
		// area.
		assertNull(tap(widget, R.id.llWidgetClock));
		assertFalse(widget.findViewById(R.id.llWidgetClock).hasOnClickListeners());

		set("widget_shortcut_weather", 1);
		PendingIntent weatherTap = tap(widget, R.id.llWidgetWeather);
		// The test requires the clock and weather taps to use different request codes.
		assertNotEquals(shadowOf(clockTap).getRequestCode(), shadowOf(weatherTap).getRequestCode());
		widget.findViewById(R.id.llWidgetWeather).performClick();
		assertEquals(new ComponentName(app, MetroWeatherDetails.class), shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void refreshChainFetchesTheStoredCityAndRedraws() {
		store("widget_city", "London");
		store("widget_region", "England");
		store("widget_country", "United Kingdom");
		// City, region and country are stored with a one-hour interval, but no woeid and no last
		// update.
		store("auto_refresh_duration", 1);
		// no update stored yet: placing the widget starts a refresh at once
		View widget = place();
		runStartedService();

		// The run looks up the woeid for the stored city, stores a temperature and redraws the
		// widget with it.
		assertEquals("1000001", WidgetPrefs.getWoeid(app));
		assertNotEquals("-", WidgetPrefs.getTemp(app));
		assertEquals(WidgetPrefs.getTemp(app) + "\u00b0C", text(widget, R.id.tvWidgetTemp));
		assertEquals("London, England", text(widget, R.id.tvWidgetPlace));
		// the chain's own redraw comes right after a fresh update, so no second run starts
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void refreshChainFollowsTheDeviceLocation() {
		TestSupport.fixAt(52.52, 13.405);
		store("follow_location", 1);
		// A non-zero duration and no stored update make placing start the refresh, which this time
		// goes through the fix.
		store("auto_refresh_duration", 7);
		View widget = place();
		runStartedService();

		assertEquals("Berlin, Berlin", text(widget, R.id.tvWidgetPlace));
		assertEquals(WidgetPrefs.getTemp(app) + "\u00b0C", text(widget, R.id.tvWidgetTemp));
		// The zone stored by the run is that of the located place.
		assertEquals("Europe/Berlin", WidgetPrefs.getTimezoneId(app));
	}

	@Test
	public void refreshStartsOnlyWhenTheIntervalHasPassed() {
		place();
		// Each assertion message names its case: the stored duration and how old the last update
		// is.
		assertNull("Never", shadowOf(app).getNextStartedService());

		// Index 1 is one hour: 30 minutes old starts nothing, 61 minutes starts a refresh. Index 5
		// is six hours, so 61 minutes starts nothing. Index 0 never starts, even after 100000
		// minutes.
		store("auto_refresh_duration", 1);
		set("widget_last_update_date", minutesAgo(30));
		assertNull("30 minutes of 1 hour", shadowOf(app).getNextStartedService());
		set("widget_last_update_date", minutesAgo(61));
		assertEquals(new ComponentName(app, MetroClockActivity.UpdateService.class), shadowOf(app).getNextStartedService().getComponent());
		set("auto_refresh_duration", 5);
		assertNull("61 minutes of 6 hours", shadowOf(app).getNextStartedService());
		set("auto_refresh_duration", 0);
		set("widget_last_update_date", minutesAgo(100000));
		assertNull("Never", shadowOf(app).getNextStartedService());
	}

	@Test
	public void missingLocationFixIsCaught() {
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		store("follow_location", 1);
		store("auto_refresh_duration", 2);
		place();
		runStartedService();

		// With no fix, the run still stops itself, leaves no location update listener registered
		// and keeps the last update date at "N/A".
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		assertEquals("N/A", WidgetPrefs.getLastUpdateDate(app));
	}
}
