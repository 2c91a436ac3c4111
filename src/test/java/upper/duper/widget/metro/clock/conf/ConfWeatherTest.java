/*
 * Drives the ConfWeather location and weather screen under Robolectric and checks what each
 * control leaves behind: values in the USER_PREF preferences, labels on the screen, toasts, and
 * the views of one placed widget. setUp prepares TestSupport and places the widget before every
 * test. start builds the activity, so anything stored or granted before start is what the screen
 * reads when it is created. The small helpers click views, read labels and the widget temperature,
 * and answer permission requests by calling onRequestPermissionsResult directly. The
 * follow-location tests walk a fixed order: the consent dialog, then the fine location request
 * (code 2), then the background request (code 3).
 */
package upper.duper.widget.metro.clock.conf;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import upper.duper.widget.TestSupport;
import upper.duper.widget.metro.clock.ConfWeather;
import upper.duper.widget.metro.clock.MetroClockActivity;
import upper.duper.widget.metro.clock.R;

/** The location and weather screen joined from the other version, against the weather stub. */
@RunWith(RobolectricTestRunner.class)
public class ConfWeatherTest {
	/**
	 * Expected toast after a successful fetch. The trailing newline is part of the text, because
	 * the assertions compare it exactly.
	 */
	private static final String UPDATED = "Weather updated.\n";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preference file that the screen and the widget read, so tests both seed it and
	 * assert on it.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
	private ActivityController<ConfWeather> controller;
	private ConfWeather screen;
	private int widgetId;

	@Before
	public void setUp() {
		TestSupport.useStub();
		TestSupport.inlineTasks();
		// Id of the placed widget. widgetTemp and the shortcut test use it to reach the views as
		// drawn.
		widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MetroClockActivity.class, R.layout.metro_clock_widget);
	}

	private void start() {
		// setup() runs the activity through create, start and resume, so the screen has read the
		// preferences before the test touches any control.
		controller = Robolectric.buildActivity(ConfWeather.class).setup();
		screen = controller.get();
	}

	private void click(int id) {
		// Idling after the click lets work posted by the click finish before the caller asserts.
		screen.findViewById(id).performClick();
		TestSupport.idle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private boolean ticked(int id) {
		return ((CheckBox) screen.findViewById(id)).isChecked();
	}

	private String widgetTemp() {
		View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
		return ((TextView) widget.findViewById(R.id.tvWidgetTemp)).getText().toString();
	}

	/**
	 * Writing the city and pressing search is one step, because every test that searches does
	 * both.
	 */
	private void search(String city) {
		((EditText) screen.findViewById(R.id.etConfigLocation)).setText(city);
		click(R.id.btnSearch);
	}

	private void answer(String permission, int code, int result) {
		// Calls the callback directly instead of waiting for the system. The result array carries
		// the given grant or denial, and idling afterwards lets the lookup started by a grant
		// complete.
		screen.onRequestPermissionsResult(code, new String[] {permission}, new int[] {result});
		TestSupport.idle();
	}

	private void assertAsked(String permission, int code) {
		// Reads the request the shadow activity recorded last. Both the single permission and the
		// request code must match.
		PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
		assertArrayEquals(new String[] {permission}, asked.requestedPermissions);
		assertEquals(code, asked.requestCode);
	}

	private void consent(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails unless the newest dialog is the background location consent dialog, so a test
		// cannot press a button on some other dialog.
		assertEquals("LOCATION BACKGROUND ACCESS", shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		TestSupport.idle();
	}

	/** Both location permissions granted and a last known GPS fix at the given place. */
	private void fixAt(double lat, double lng) {
		// Grants both location permissions to the app shadow before TestSupport sets the last
		// known fix.
		shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION);
		TestSupport.fixAt(lat, lng);
	}

	private void assertWidgetShowsStoredWeather() {
		// The widget must show the stored temperature with a Celsius suffix. For example, a stored
		// "15" must read "15°C". If no temperature was stored, the expected text becomes "null°C"
		// and the assertion fails.
		assertEquals(prefs.getString("widget_temp", null) + "\u00b0C", widgetTemp());
	}

	@Test
	public void citySearchShowsThePlaceAndTheWidgetOnLeaving() {
		start();
		// ": -" is the city label while no city is stored.
		assertEquals(": -", text(R.id.tvConfigCity));

		search("London");

		assertEquals(": London", text(R.id.tvConfigCity));
		assertEquals(": United Kingdom", text(R.id.tvConfigCountry));
		assertEquals(UPDATED, ShadowToast.getTextOfLatestToast());
		assertEquals("1000001", prefs.getString("woeid", null));
		// Leaving through btnBack finishes the screen. The widget must then carry the temperature
		// that the search just stored.
		click(R.id.btnBack);
		assertTrue(screen.isFinishing());
		assertWidgetShowsStoredWeather();
	}

	@Test
	public void citySearchWithoutMatchOrEntry() {
		start();

		search("Atlantis");
		// An unmatched city shows the failure string and leaves the city label at its empty value.
		assertEquals(app.getString(R.string.msg_fail_extract_data_weather_for_city), ShadowToast.getTextOfLatestToast());
		assertEquals(": -", text(R.id.tvConfigCity));

		// Counting toasts before an empty search proves that the empty search shows no toast and
		// stores no city.
		int toasts = ShadowToast.shownToastCount();
		search("");
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertFalse(prefs.contains("widget_city"));
	}

	@Test
	public void temperatureUnitStoresRefetchesAndRedraws() {
		start();
		// Search first so that stored weather exists for the unit change to convert.
		search("London, England");

		click(R.id.radioImperial);

		// Imperial stores index 1 and unit "F", and the widget redraws with a Fahrenheit suffix.
		// Metric then stores 0 and "C".
		assertEquals(1, prefs.getInt("user_temp_unit", -1));
		assertEquals("F", prefs.getString("widget_temp_unit", null));
		// The widget text is passed as the message, so a failure shows what was actually drawn.
		assertTrue(widgetTemp(), widgetTemp().endsWith("\u00b0F"));

		click(R.id.radioMetric);
		assertEquals(0, prefs.getInt("user_temp_unit", -1));
		assertEquals("C", prefs.getString("widget_temp_unit", null));
	}

	@Test
	public void autoRefreshDialogStoresTheRowAndLabelsIt() {
		start();
		// "Never" is the label while no refresh duration is stored.
		assertEquals("Never", text(R.id.tvConfigAutoRefresh));

		click(R.id.llAutoRefresh);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.findViewById(R.id.lvGeneral);
		// Eight duration rows, with row 0 ticked by default. Clicking row 5 stores 5, labels it "6
		// Hours", closes the dialog and moves the tick to row 5.
		assertEquals(8, list.getCount());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ivTick).getVisibility());
		list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);

		assertEquals(5, prefs.getInt("auto_refresh_duration", -1));
		assertEquals("6 Hours", text(R.id.tvConfigAutoRefresh));
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, list.getAdapter().getView(5, null, list).findViewById(R.id.ivTick).getVisibility());
	}

	@Test
	public void shortcutWeatherStoresTheFlagAndRedraws() {
		start();
		// The view is fetched once and checked after each click. The redraws must therefore update
		// this same view.
		View weatherTap = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.llWidgetWeather);

		// Each click toggles the box. The first stores 1 and gives the weather area a click
		// listener; the second stores 0 and removes it.
		click(R.id.cb_sc_weather);
		assertEquals(1, prefs.getInt("widget_shortcut_weather", -1));
		assertTrue(weatherTap.hasOnClickListeners());

		click(R.id.cb_sc_weather);
		assertEquals(0, prefs.getInt("widget_shortcut_weather", -1));
		assertFalse(weatherTap.hasOnClickListeners());
	}

	@Test
	public void followLocationAsksConsentAndPermissionsThenFetchesThePlace() {
		start();

		click(R.id.cbFollowLocation);
		// Declining consent leaves the box unticked.
		consent(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ticked(R.id.cbFollowLocation));

		click(R.id.cbFollowLocation);
		consent(DialogInterface.BUTTON_POSITIVE);
		// Agreeing asks for fine location under code 2 first. The background request with code 3
		// comes only after the fine grant has been answered.
		assertAsked(ACCESS_FINE_LOCATION, 2);
		// The grant is set on the app shadow as well as in the callback, so later permission
		// checks agree with the answer.
		shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
		answer(ACCESS_FINE_LOCATION, 2, PackageManager.PERMISSION_GRANTED);
		assertAsked(ACCESS_BACKGROUND_LOCATION, 3);
		// The fix is in place before the background answer, because that grant is what leads to
		// the lookup.
		fixAt(51.5, -0.12);
		answer(ACCESS_BACKGROUND_LOCATION, 3, PackageManager.PERMISSION_GRANTED);

		// After both grants the test expects: is_permission_ok stored, follow_location 1, the
		// manual entry hidden, and London shown.
		assertTrue(prefs.getBoolean("is_permission_ok", false));
		assertEquals(1, prefs.getInt("follow_location", -1));
		assertEquals(": London", text(R.id.tvConfigCity));
		assertEquals(View.GONE, screen.findViewById(R.id.tlManualLocation).getVisibility());
		assertTrue(ticked(R.id.cbFollowLocation));
		assertEquals(UPDATED, ShadowToast.getTextOfLatestToast());
		// Pausing and stopping the screen, without pressing back, is enough for the widget to show
		// the stored weather.
		controller.pause().stop();
		assertWidgetShowsStoredWeather();
	}

	@Test
	public void followLocationAgreeWithPermissionsAlreadyGrantedFetchesThePlace() {
		// With the permissions and the fix set before start, agreeing to consent leads straight to
		// the lookup, with no permission request to answer.
		fixAt(48.85, 2.35);
		start();

		click(R.id.cbFollowLocation);
		consent(DialogInterface.BUTTON_POSITIVE);

		assertEquals(1, prefs.getInt("follow_location", -1));
		assertEquals(": Paris", text(R.id.tvConfigCity));
		// The location updates asked for while looking up the fix are given back.
		assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
		controller.pause().stop();
		View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
		assertEquals("Paris, Ile-de-France", ((TextView) widget.findViewById(R.id.tvWidgetPlace)).getText().toString());
	}

	@Test
	public void followLocationBelowQAgreeWithFineLocationFetchesThePlace() {
		// Below Android Q there is no background permission to ask for: fine location covers it.
		int sdk = Build.VERSION.SDK_INT;
		// Robolectric reads SDK_INT as a static field. The finally block restores it so that later
		// tests run at the configured level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
		try {
			// Only fine location is granted. At P, agreeing to consent is then enough for the
			// lookup to run.
			shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
			TestSupport.fixAt(48.85, 2.35);
			start();

			click(R.id.cbFollowLocation);
			consent(DialogInterface.BUTTON_POSITIVE);

			assertTrue(prefs.getBoolean("is_permission_ok", false));
			assertEquals(1, prefs.getInt("follow_location", -1));
			assertEquals(": Paris", text(R.id.tvConfigCity));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void followLocationFailuresFallBackToManualEntry() {
		start();
		click(R.id.cbFollowLocation);
		consent(DialogInterface.BUTTON_POSITIVE);
		// Denying fine location unticks the box, shows the denial toast and starts the system
		// Settings screen.
		answer(ACCESS_FINE_LOCATION, 2, PackageManager.PERMISSION_DENIED);
		assertFalse(ticked(R.id.cbFollowLocation));
		assertEquals("Permission is denied.\nPlease allow location access.", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

		// Permitted, but no provider has a last known location.
		shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION);
		// With the flag stored and both permissions granted, the next click is expected to go to
		// the lookup with no consent dialog handled. Because no fix is set, the lookup fails with
		// the location toast.
		prefs.edit().putBoolean("is_permission_ok", true).commit();
		click(R.id.cbFollowLocation);
		assertEquals("Location is not detected. Please check your Location Setting.", ShadowToast.getTextOfLatestToast());
		assertFalse(ticked(R.id.cbFollowLocation));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tlManualLocation).getVisibility());
		// The default of 0 means a missing key also passes; only a stored 1 fails.
		assertEquals(0, prefs.getInt("follow_location", 0));
	}

	@Test
	public void refreshNowByStoredCityThenByLocation() {
		// City, country, woeid and zone are seeded before start, so Refresh now fetches by the
		// stored city and keeps "Tokyo".
		prefs.edit().putString("widget_city", "Tokyo").putString("widget_country", "Japan").putString("woeid", "1000009")
				.putString("timezone_id", "Asia/Tokyo").commit();
		start();

		click(R.id.btnRefreshNow);
		assertEquals(UPDATED, ShadowToast.getTextOfLatestToast());
		assertEquals("Tokyo", prefs.getString("widget_city", null));
		assertTrue(prefs.contains("widget_temp"));

		// Following the location: without permission it asks first and looks nothing up.
		prefs.edit().putInt("follow_location", 1).commit();
		// Once following, a refresh without permission only asks for fine location (code 2), and
		// the city label stays Tokyo.
		click(R.id.btnRefreshNow);
		assertAsked(ACCESS_FINE_LOCATION, 2);
		assertEquals(": Tokyo", text(R.id.tvConfigCity));

		// fixAt grants both permissions, so this refresh looks up the fix and replaces the city
		// and country with Paris, France.
		fixAt(48.85, 2.35);
		click(R.id.btnRefreshNow);
		assertEquals(": Paris", text(R.id.tvConfigCity));
		assertEquals(": France", text(R.id.tvConfigCountry));
		controller.pause().stop();
		assertWidgetShowsStoredWeather();
	}
}
