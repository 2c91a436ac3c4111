/*
 * Drives the weather details screen's Refresh button through Robolectric and checks four things:
 * the message dialog each refresh ends with, the screen's text fields, the stored preferences and
 * any placed home-screen widget. Each test seeds the shared USER_PREF preferences and may grant
 * location and set a fix. It then opens the screen through open() and calls refresh(), which
 * clicks, waits for the queued work and reads the newest dialog. Expected temperatures are read
 * back from the stored widget_temp after the refresh, so the tests hold whatever value the weather
 * source returns.
 */
package upper.duper.widget.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import upper.duper.widget.TestSupport;
import upper.duper.widget.metro.clock.MetroClockActivity;
import upper.duper.widget.metro.clock.MetroWeatherDetails;
import upper.duper.widget.metro.clock.R;

/** The details screen's refresh button, by stored place and by device location, and the widgets it redraws. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRefreshTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the screens and widgets read, so values committed here are what
	 * the app starts from.
	 */
	private final SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
	private MetroWeatherDetails screen;

	@Before
	public void setUp() {
		TestSupport.useStub();
		TestSupport.inlineTasks();
	}

	/**
	 * setup() takes the activity through create, start and resume. The controller is returned so a
	 * test can drive later lifecycle steps such as pause and stop.
	 */
	private ActivityController<MetroWeatherDetails> open() {
		ActivityController<MetroWeatherDetails> controller = Robolectric.buildActivity(MetroWeatherDetails.class).setup();
		screen = controller.get();
		return controller;
	}

	/** Clicks Refresh and returns the text of the message dialog it ends with. */
	private String refresh() {
		screen.findViewById(R.id.refreshButton).performClick();
		// The dialog is read only after idle(), since its message depends on work started by the
		// click.
		TestSupport.idle();
		// Takes whichever dialog was shown last, so repeated refreshes on one open screen each
		// read their own message.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString().trim();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String widgetTemp(int widgetId) {
		return ((TextView) shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widgetId)
				.findViewById(R.id.tvWidgetTemp)).getText().toString();
	}

	private static int placeWidget() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
				.createWidget(MetroClockActivity.class, R.layout.metro_clock_widget);
	}

	/**
	 * Grants fine location and enables the GPS provider in both cases. Only a known fix places the
	 * device, so the known=false case has permission and a provider but no position.
	 */
	private void locationFix(boolean known) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		if (known) {
			TestSupport.fixAt(51.5074, -0.1278);
		}
	}

	@Test
	public void storedPlaceRefreshFetchesRedrawsAndReports() {
		int widget = placeWidget();
		prefs.edit().putString("widget_city", "London").putString("widget_region", "England").putString("widget_temp", "99")
				.putString("widget_temp_unit", "C").putString("woeid", "1000001").putString("timezone_id", "Europe/London")
				.commit();
		ActivityController<MetroWeatherDetails> controller = open();
		// The details screen writes a space before the unit letter, while the widget text checked
		// later has none.
		assertEquals("99\u00b0 C", text(R.id.currentTemperature));
		// The placed widget still shows its placeholder while the screen already shows the stored
		// 99.
		assertEquals("-", widgetTemp(widget));

		assertEquals("Weather updated.", refresh());

		// Whatever temperature the refresh stored; the assertions follow it rather than a fixed
		// number.
		String temp = prefs.getString("widget_temp", null);
		assertEquals(temp + "\u00b0 C", text(R.id.currentTemperature));
		assertEquals("London, England", text(R.id.locationText));
		assertEquals("United Kingdom", text(R.id.currentDetails));
		// Widgets are redrawn as Refresh is clicked, before the new weather is in, and again on leaving.
		assertEquals("99\u00b0C", widgetTemp(widget));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is dismissed before the screen is left. After stop, the widget must show the
		// fetched value instead of 99.
		dialog.findViewById(R.id.dialogButton).performClick();
		assertFalse(dialog.isShowing());
		controller.pause().stop();
		assertEquals(temp + "\u00b0C", widgetTemp(widget));
	}

	@Test
	public void followedLocationIsLookedUpThenItsWeatherFetched() {
		// follow_location 1 makes the refresh start from the device location. user_temp_unit 1
		// gives Fahrenheit, as the unit letters checked below show.
		prefs.edit().putInt("follow_location", 1).putInt("user_temp_unit", 1).commit();
		locationFix(true);
		open();

		assertEquals("Weather updated.", refresh());

		// The place text comes from the coordinate lookup, and the city field holds the time zone
		// id rather than a name.
		assertEquals("Westminster, London", text(R.id.locationText));
		assertEquals("Europe/London", text(R.id.cityName));
		assertEquals(prefs.getString("widget_temp", null) + "\u00b0 F", text(R.id.currentTemperature));
		assertEquals("F", prefs.getString("widget_temp_unit", null));
	}

	@Test
	public void failedRefreshesShowTheirMessages() {
		prefs.edit().putInt("follow_location", 1).commit();
		locationFix(false);
		open();
		// With following on but no position, the refresh ends with the general error message.
		assertEquals(context.getString(R.string.error_message), refresh());

		// The steps build on one another on one open screen. The fix added here stays, and the
		// server stays down for the stored-place refresh after it.
		locationFix(true);
		TestSupport.serverDown();
		assertEquals(context.getString(R.string.location_lookup_failed), refresh());

		// Following off with a stored city sends the refresh down the stored-place path. That path
		// fails because the server is still down, and it leaves the no-data panel shown.
		prefs.edit().putInt("follow_location", 0).putString("widget_city", "London").commit();
		assertEquals(context.getString(R.string.weather_update_failed), refresh());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataPanel).getVisibility());
	}
}
