/*
 * Runs the tabbed MetroClockConfig screen under Robolectric, with fine and coarse location already
 * granted and one widget placed. Each tab's controls are checked against the USER_PREF
 * preferences, the intents they start and the widget's drawn views. open builds a fresh activity,
 * swipes the ViewPager to the requested tab without animation and idles. A test that changes
 * preferences therefore calls open again so the screen rereads them. Results on this screen appear
 * in an alert dialog, which message() reads, rather than in toasts. List dialogs are driven
 * through dialogList and pick. install registers a package with a launcher activity so the clock
 * shortcut list has apps to offer.
 */
package upper.duper.widget.metro.clock.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextClock;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import upper.duper.widget.TestSupport;
import upper.duper.widget.metro.clock.MetroClockActivity;
import upper.duper.widget.metro.clock.MetroClockConfig;
import upper.duper.widget.metro.clock.R;
import upper.duper.widget.metro.clock.WeatherClockThemes;

/** The tabbed settings screen as the launcher starts it, one placed widget, weather from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MetroClockConfigTest {
	/**
	 * Messages are compared exactly with the dialog text, so wording changes break these tests.
	 */
	private static final String UPDATED = "Weather updated.\n";
	private static final String NO_CITY = "Could not get the weather for this city. Please check the name and try again.";
	private static final String NO_FIX = "Could not find your location. Please enter your city by hand.";
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
	/**
	 * Shadow of the app widget manager, kept so that widget() can read views of the one placed
	 * widget.
	 */
	private ShadowAppWidgetManager widgets;
	private int widgetId;
	private MetroClockConfig screen;

	@Before
	public void setUp() {
		TestSupport.useStub();
		TestSupport.inlineTasks();
		// Granting location up front means ticking follow location goes straight to the lookup,
		// with no consent or request step.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		widgetId = widgets.createWidget(MetroClockActivity.class, R.layout.metro_clock_widget);
	}

	/** Starts the screen and swipes to the given tab (0 General .. 3 Appearance). */
	private MetroClockConfig open(int tab) {
		// The activity is rebuilt on every call. Idling before and after the tab switch lets
		// posted work settle before the caller reads views.
		screen = Robolectric.buildActivity(MetroClockConfig.class).setup().get();
		TestSupport.idle();
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(tab, false);
		TestSupport.idle();
		return screen;
	}

	private void click(int id) {
		// performClick returns true only when a click listener ran, so a control that lost its
		// handler fails here rather than at a later assertion.
		assertTrue(screen.findViewById(id).performClick());
		TestSupport.idle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private View widget(int id) {
		return widgets.getViewFor(widgetId).findViewById(id);
	}

	private static ListView dialogList(int id) {
		return (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
	}

	private static void pick(ListView list, int position) {
		// Builds the row view through the adapter and passes the position as both the position and
		// the id of the click.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		TestSupport.idle();
	}

	private static String message() {
		// Reads the dialogMessage view of the newest alert, which is where this screen reports a
		// fetch result or failure.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogMessage)).getText().toString();
	}


	// General tab

	@Test
	public void generalLinksStartTheirPageAndClose() {
		// Ids are kept as strings so they fit in the same array as the expected data string, and
		// are parsed back inside the loop.
		String[][] links = {{"" + R.id.tvRating, "market://details?id=upper.duper.widget.metro.clock"},
				{"" + R.id.tvMoreApps, "market://search?q=pub:Sample+Publisher"},
				{"" + R.id.tvBuyFullVersion, "market://details?id=upper.duper.widget.metro.clock.full"}};
		for (String[] link : links) {
			// Each link click finishes the screen, so every pass opens a new one before clicking.
			open(0);
			click(Integer.parseInt(link[0]));
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(link[1], started.getDataString());
			assertTrue(screen.isFinishing());
		}
		open(0);
		click(R.id.tvEmailUs);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SENDTO intent in EXTRA_INTENT. The address is the scheme-specific
		// part of the wrapped intent's data.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Metro Clock", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(screen.isFinishing());
	}

	// Widget tab

	@Test
	public void calendarAndWeatherShortcutBoxesStoreAndRedraw() {
		open(1);
		// The first click ticks (1) and shows the widget date. The second unticks (0) and hides
		// it.
		click(R.id.cb_show_calendar);
		assertEquals(1, prefs.getInt("widget_show_calendar", -1));
		assertEquals(View.VISIBLE, widget(R.id.tcWidgetDate).getVisibility());
		click(R.id.cb_show_calendar);
		assertEquals(0, prefs.getInt("widget_show_calendar", -1));
		assertEquals(View.GONE, widget(R.id.tcWidgetDate).getVisibility());

		click(R.id.cb_sc_weather);
		assertEquals(1, prefs.getInt("widget_shortcut_weather", -1));
		assertTrue(widget(R.id.llWidgetWeather).hasOnClickListeners());
		click(R.id.cb_sc_weather);
		assertEquals(0, prefs.getInt("widget_shortcut_weather", -1));
		assertFalse(widget(R.id.llWidgetWeather).hasOnClickListeners());
	}

	@Test
	public void shortcutClockListsClockAppsAndStoresPick() {
		install("com.example.alarmclock", "Alarm Clock");
		install("com.example.notes", "Notes");
		open(1);
		// "N/A" is the label while no clock app has been picked.
		assertEquals("N/A", text(R.id.tvConfigShortcutClock));
		click(R.id.llShortcutClock);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialogList(R.id.lvList);
		List<String> titles = new ArrayList<>();
		// Builds each row through the adapter and reads its appNameText, giving the titles in list
		// order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.appNameText)).getText().toString());
		}
		// This app's own launcher matches too ("clock" in its package); the notes app does not.
		assertEquals(Arrays.asList("None", "Alarm Clock", "Metro Clock"), titles);

		// Row 0 is "None", so index 1 is the first app. The index is stored along with the app's
		// name, package and class, and the widget's clock area gains a tap.
		pick(list, 1);
		assertEquals(1, prefs.getInt("widget_shortcut_clock", -1));
		assertEquals("Alarm Clock", prefs.getString("clock_name", null));
		assertEquals("com.example.alarmclock", prefs.getString("clock_package", null));
		assertEquals("com.example.alarmclock.Main", prefs.getString("clock_class_name", null));
		assertEquals("Alarm Clock", text(R.id.tvConfigShortcutClock));
		assertFalse(dialog.isShowing());
		assertTrue(widget(R.id.llWidgetClock).hasOnClickListeners());
	}

	private void install(String pkg, String label) {
		// The package is registered both as installed and as a resolver of MAIN with LAUNCHER. Its
		// activity name, pkg + ".Main", is the value clock_class_name is expected to hold.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.applicationInfo = info.applicationInfo;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
	}

	@Test
	public void deviceOrCityTimeNeedsStoredZoneAndRedraws() {
		open(1);
		// Without a stored timezone_id, the device/city radios are hidden and a label is shown in
		// their place.
		assertEquals(View.GONE, screen.findViewById(R.id.trShowTimeRadio).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.trShowTimeLabel).getVisibility());

		prefs.edit().putString("timezone_id", "Asia/Tokyo").commit();
		// Reopened so that the screen rereads the preferences with the zone stored.
		open(1);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.trShowTimeRadio).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.trShowTimeLabel).getVisibility());
		click(R.id.radioCityTime);
		assertEquals(1, prefs.getInt("choose_time", -1));
		// City time gives the widget TextClock the stored zone. Device time sets it back to null,
		// which means the device zone.
		assertEquals("Asia/Tokyo", ((TextClock) widget(R.id.tcWidgetTime)).getTimeZone());
		click(R.id.radioDeviceTime);
		assertEquals(0, prefs.getInt("choose_time", -1));
		assertEquals(null, ((TextClock) widget(R.id.tcWidgetTime)).getTimeZone());
	}

	// Location & Weather tab

	@Test
	public void citySearchListsTownsAndPickFetchesWeather() {
		open(2);
		((TextView) screen.findViewById(R.id.etConfigLocation)).setText("Springfield");
		// A name matching two towns opens a list dialog, with one row per town given as town,
		// region and country.
		click(R.id.btnSearch);
		ListView list = dialogList(R.id.lvLocation);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Springfield, Illinois, United States", list.getAdapter().getItem(0));
		assertEquals("Springfield, Missouri, United States", list.getAdapter().getItem(1));

		// Picking row 1 stores its woeid, labels city and country, clears the entry, redraws the
		// widget place and shows the updated message.
		pick(list, 1);
		assertEquals("1000006", prefs.getString("woeid", null));
		assertEquals(": Springfield, Missouri", text(R.id.tvConfigCity));
		assertEquals(": United States", text(R.id.tvConfigCountry));
		assertEquals("", text(R.id.etConfigLocation));
		assertEquals("Springfield, Missouri", ((TextView) widget(R.id.tvWidgetPlace)).getText().toString());
		assertEquals(UPDATED, message());
	}

	@Test
	public void citySearchWithoutTownFailsAndEmptyEntryStartsNothing() {
		open(2);
		((TextView) screen.findViewById(R.id.etConfigLocation)).setText("Missouri");
		click(R.id.btnSearch);
		// A region name with no town gives NO_CITY in the message dialog.
		assertEquals(NO_CITY, message());

		// The newest dialog is remembered, so assertSame proves that the empty entry opened no new
		// one.
		Dialog last = ShadowDialog.getLatestDialog();
		((TextView) screen.findViewById(R.id.etConfigLocation)).setText("");
		click(R.id.btnSearch);
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void followLocationFindsPlaceAndWeatherThenOffShowsManualCity() {
		// The fix is set before open. Because the permissions come from setUp, ticking the box
		// goes straight to the lookup.
		TestSupport.fixAt(-33.87, 151.2);
		open(2);
		click(R.id.cbFollowLocation);
		assertEquals(1, prefs.getInt("follow_location", -1));
		assertEquals("1000010", prefs.getString("geo_woeid", null));
		assertEquals("Sydney", prefs.getString("geo_locality_town", null));
		assertEquals("Surry Hills", prefs.getString("geo_locality_suburb", null));
		assertEquals("Sydney", prefs.getString("widget_city", null));
		assertEquals(View.GONE, screen.findViewById(R.id.tlManualLocation).getVisibility());
		// The screen label shows suburb then town, while the widget place shows the city and
		// region of the fetched weather.
		assertEquals(": Surry Hills, Sydney", text(R.id.tvConfigCity));
		assertEquals(": Australia", text(R.id.tvConfigCountry));
		assertEquals("Sydney, New South Wales", ((TextView) widget(R.id.tvWidgetPlace)).getText().toString());
		assertEquals(UPDATED, message());

		// Unticking stores 0 and brings the manual city entry back.
		click(R.id.cbFollowLocation);
		assertEquals(0, prefs.getInt("follow_location", -1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tlManualLocation).getVisibility());
	}

	@Test
	public void followLocationWithoutFixStaysManual() {
		open(2);
		click(R.id.cbFollowLocation);
		// With no fix, the message is NO_FIX, the box stays unticked and follow_location is never
		// stored as 1.
		assertEquals(NO_FIX, message());
		assertFalse(((CompoundButton) screen.findViewById(R.id.cbFollowLocation)).isChecked());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tlManualLocation).getVisibility());
		assertEquals(0, prefs.getInt("follow_location", 0));
	}

	@Test
	public void temperatureUnitStoresChoiceAndRedraws() {
		// The stored weather is 20 in Celsius. Imperial shows 20 × 9/5 + 32 = 68°F; metric shows
		// the stored 20°C again.
		prefs.edit().putString("widget_temp", "20").putString("widget_temp_unit", "C").commit();
		open(2);
		click(R.id.radioImperial);
		assertEquals(1, prefs.getInt("user_temp_unit", -1));
		assertEquals("68\u00b0F", ((TextView) widget(R.id.tvWidgetTemp)).getText().toString());
		click(R.id.radioMetric);
		assertEquals(0, prefs.getInt("user_temp_unit", -1));
		assertEquals("20\u00b0C", ((TextView) widget(R.id.tvWidgetTemp)).getText().toString());
	}

	@Test
	public void autoRefreshTicksStoredRowAndStoresPick() {
		// With 2 stored, the label reads "2 Hours" and row 2 carries the tick while row 0 does
		// not.
		prefs.edit().putInt("auto_refresh_duration", 2).commit();
		open(2);
		assertEquals("2 Hours", text(R.id.tvConfigAutoRefresh));
		click(R.id.llAutoRefresh);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialogList(R.id.lvGeneral);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.ivTick).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.ivTick).getVisibility());

		// Row 6 stores 6, relabels as "12 Hours" and closes the dialog.
		pick(list, 6);
		assertEquals(6, prefs.getInt("auto_refresh_duration", -1));
		assertEquals("12 Hours", text(R.id.tvConfigAutoRefresh));
		assertFalse(dialog.isShowing());
		// The redraw finds no weather stored yet, so it starts a refresh.
		assertEquals(MetroClockActivity.UpdateService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void refreshNowFetchesStoredCityOrFollowsLocation() {
		open(2);
		// With nothing stored, Refresh now has no city to fetch and reports NO_CITY.
		click(R.id.btnRefreshNow);
		assertEquals(NO_CITY, message());

		prefs.edit().putString("widget_city", "Tokyo").putString("widget_region", "Tokyo").putString("widget_country", "Japan")
				.putString("woeid", "1000009").putString("timezone_id", "Asia/Tokyo").commit();
		// Reopened so the screen reads the seeded city, region, woeid and zone.
		open(2);
		click(R.id.btnRefreshNow);
		assertTrue(prefs.contains("widget_temp"));
		assertEquals("Asia/Tokyo", prefs.getString("timezone_id", null));
		// The city label joins city and region, here both "Tokyo".
		assertEquals(": Tokyo, Tokyo", text(R.id.tvConfigCity));
		assertEquals(UPDATED, message());

		prefs.edit().putInt("follow_location", 1).commit();
		// With follow_location 1 and a fix, the refresh replaces the geo and widget city values.
		// The label then shows suburb and town.
		TestSupport.fixAt(48.85, 2.35);
		click(R.id.btnRefreshNow);
		assertEquals("Paris", prefs.getString("geo_locality_town", null));
		assertEquals("Paris", prefs.getString("widget_city", null));
		assertEquals(": Montmartre, Paris", text(R.id.tvConfigCity));
	}

	// Appearance tab

	@Test
	public void backgroundChoiceNeedsSunTimesAndRedraws() {
		open(3);
		// Without sun times and a zone, the static/dynamic radios are hidden and a label is shown
		// instead.
		assertEquals(View.GONE, screen.findViewById(R.id.trBackgroundLightRadio).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.trBackgroundLightLabel).getVisibility());

		prefs.edit().putString("widget_sunrise", "06:30 am").putString("widget_sunset", "07:45 pm")
				.putString("timezone_id", "Europe/London").commit();
		// Reopened after storing sunrise, sunset and zone, so the radios appear.
		open(3);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.trBackgroundLightRadio).getVisibility());
		click(R.id.radioDynamic);
		assertEquals(1, prefs.getInt("widget_background", -1));
		// A dynamic background is day or night depending on the clock when the test runs, so the
		// test only requires it not to be the static drawable.
		assertNotEquals(R.drawable.widget_static, background());
		click(R.id.radioStatic);
		assertEquals(0, prefs.getInt("widget_background", -1));
		assertEquals(R.drawable.widget_static, background());
	}

	private int background() {
		// getCreatedFromResId gives the resource id the widget background drawable was loaded
		// from.
		return shadowOf(((ImageView) widget(R.id.ivWidgetBackground)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void clockStyleAndThemeListsChangeNothingAndWeatherThemesOpens() {
		open(3);
		click(R.id.tvClockStyle);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView styles = dialogList(R.id.lvGeneral);
		assertEquals(3, styles.getAdapter().getCount());
		assertEquals(View.VISIBLE, styles.getAdapter().getView(0, null, styles).findViewById(R.id.ivTick).getVisibility());
		assertEquals(View.GONE, styles.getAdapter().getView(2, null, styles).findViewById(R.id.ivTick).getVisibility());
		// Picking another clock style leaves the dialog open and stores nothing.
		pick(styles, 2);
		assertTrue(dialog.isShowing());

		click(R.id.tvTheme);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		ExpandableListView themes = (ExpandableListView) dialog.findViewById(R.id.elv_background);
		ExpandableListAdapter groups = themes.getExpandableListAdapter();
		assertEquals(8, groups.getGroupCount());
		for (int i = 0; i < 8; i++) {
			// Every one of the eight theme groups carries the " (Full Version)" suffix and has at
			// least one child.
			assertTrue(groups.getGroup(i).toString().endsWith(" (Full Version)"));
			assertTrue(groups.getChildrenCount(i) > 0);
		}
		assertEquals("Africa (Full Version)", groups.getGroup(0));
		assertTrue(themes.expandGroup(0));
		// Clicking a child row is not handled, the dialog stays open, and the empty preferences
		// prove that neither the style list nor the theme list stored anything.
		assertFalse(themes.performItemClick(null, 1, 0));
		assertTrue(dialog.isShowing());
		assertTrue(prefs.getAll().isEmpty());

		click(R.id.tvWeatherThemes);
		// The weather themes row starts the WeatherClockThemes activity.
		assertEquals(WeatherClockThemes.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
