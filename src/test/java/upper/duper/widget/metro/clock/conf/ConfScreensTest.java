/*
 * Opens the settings screens through Robolectric and follows what each click leads to: the intent
 * it starts, the dialog it shows, the preference it writes to USER_PREF and how a placed
 * home-screen widget is redrawn. Link rows are checked by the action and data of the started
 * intent. Choices are checked by the stored key and, where the widget depends on them, by the
 * drawable, visibility, time zone or click listener on the widget's views. Some choices need a
 * stored location: without one a toast asks for it and the choice is refused. Tests that need the
 * choice to succeed store weather or a city first.
 */
package upper.duper.widget.metro.clock.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextClock;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import upper.duper.widget.TestSupport;
import upper.duper.widget.general.GeneralLinks;
import upper.duper.widget.general.GeneralLinksFull;
import upper.duper.widget.lib.WeatherRefreshDuration;
import upper.duper.widget.lib.weather.WeatherTask;
import upper.duper.widget.metro.clock.Conf;
import upper.duper.widget.metro.clock.ConfAppearance;
import upper.duper.widget.metro.clock.ConfWeather;
import upper.duper.widget.metro.clock.ConfWidget;
import upper.duper.widget.metro.clock.MetroClockActivity;
import upper.duper.widget.metro.clock.R;
import upper.duper.widget.metro.clock.WeatherClockThemes;
import upper.duper.widget.sc.lib.adapter.DetailItem;

/** The settings menu, its appearance and widget screens, the link screens and the refresh list. */
@RunWith(RobolectricTestRunner.class)
public class ConfScreensTest {
	/**
	 * Store listing of this app; the other version's listing is the same link with ".full"
	 * appended.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=upper.duper.widget.metro.clock";
	/**
	 * Toast text shown when a choice needs a location that has not been stored; the trailing
	 * newline is part of the text.
	 */
	private static final String NO_LOCATION = "Please input location\n";
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

	@Before
	public void setUp() {
		TestSupport.useStub();
		TestSupport.inlineTasks();
	}

	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestSupport.idle();
		// Takes the next started intent off the shadow's list, so each click reads the intent it
		// started. Clicks that only store a choice or open a dialog have their return value
		// ignored.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertView(String url, Intent i) {
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	private static void assertMailChooser(Intent i) {
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		// The chooser wraps the mail intent as its EXTRA_INTENT extra.
		Intent mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getScheme());
		assertEquals("contact@widgets.example", mail.getData().getSchemeSpecificPart());
	}

	private int placeWidget() {
		// Places a widget with the clock layout and returns its id, which widget() uses to reach
		// the views it currently shows.
		return shadowOf(AppWidgetManager.getInstance(app)).createWidget(MetroClockActivity.class, R.layout.metro_clock_widget);
	}

	private View widget(int id, int viewId) {
		// getViewFor gives the widget's latest rendering, so calling it after a change sees the
		// redraw.
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(viewId);
	}

	private void fetchWeather(String place) {
		// Stores weather for the given place with a callback that ignores the result. Tests use it
		// only for what the task writes to the preferences.
		new WeatherTask(app, true, null, null, r -> { }).execute(app, place, "c", "", "");
		TestSupport.idle();
	}

	@Test
	public void confOpensItsScreensAndLinks() {
		Conf conf = start(Conf.class);

		// Each menu row starts its screen by explicit component, and the checks run in turn on one
		// activity.
		assertEquals(ConfAppearance.class.getName(), click(conf, R.id.tvGoToAppearance).getComponent().getClassName());
		assertEquals(ConfWidget.class.getName(), click(conf, R.id.tvGoToWidget).getComponent().getClassName());
		assertEquals(ConfWeather.class.getName(), click(conf, R.id.tvGoToWeather).getComponent().getClassName());
		assertView(STORE, click(conf, R.id.tvRating));
		assertView(STORE + ".full", click(conf, R.id.tvBuyFullVersion));
		assertMailChooser(click(conf, R.id.tvEmailUs));
		assertView("https://widgets.example/p/privacy-policy.html", click(conf, R.id.tvPrivacyPolicy));
	}

	@Test
	public void linkScreensStartTheLinksOfTheirLayouts() {
		GeneralLinks links = start(GeneralLinks.class);
		assertView(STORE, click(links, R.id.tvRating));
		assertView(STORE + ".full", click(links, R.id.tvBuyFullVersion));

		GeneralLinksFull full = start(GeneralLinksFull.class);
		// On the full links screen the rating row points at the ".full" listing.
		assertView(STORE + ".full", click(full, R.id.tvRating));
		assertMailChooser(click(full, R.id.tvEmailUs));
		assertView("https://widgets.example/p/privacy-policy.html", click(full, R.id.tvPrivacyPolicy));
	}

	@Test
	public void backgroundLightStoresTheChoiceAndRedrawsTheWidget() {
		// Weather must be stored first, since a dynamic background is refused without a location,
		// as the next test shows.
		fetchWeather("London, England");
		int id = placeWidget();
		ImageView background = (ImageView) widget(id, R.id.ivWidgetBackground);
		// A fresh widget starts on the static background.
		int before = shadowOf(background.getDrawable()).getCreatedFromResId();
		assertEquals(R.drawable.widget_static, before);
		ConfAppearance screen = start(ConfAppearance.class);

		click(screen, R.id.radioDynamic);
		assertEquals(1, prefs.getInt("widget_background", -1));
		// Choosing dynamic stores 1 and redraws the widget with a different background drawable.
		assertNotEquals(before, shadowOf(((ImageView) widget(id, R.id.ivWidgetBackground)).getDrawable()).getCreatedFromResId());

		click(screen, R.id.radioStatic);
		assertEquals(0, prefs.getInt("widget_background", -1));
		// The stored choice is shown again when the screen opens.
		prefs.edit().putInt("widget_background", 1).commit();
		// A newly opened screen reads widget_background and checks the matching radio button.
		assertTrue(((RadioButton) start(ConfAppearance.class).findViewById(R.id.radioDynamic)).isChecked());
	}

	@Test
	public void dynamicBackgroundWithoutLocationFallsBackToStatic() {
		ConfAppearance screen = start(ConfAppearance.class);

		click(screen, R.id.radioDynamic);

		assertEquals(NO_LOCATION, ShadowToast.getTextOfLatestToast());
		// The refused choice stores 0 and moves the check back to static.
		assertEquals(0, prefs.getInt("widget_background", -1));
		assertTrue(((RadioButton) screen.findViewById(R.id.radioStatic)).isChecked());
		assertFalse(((RadioButton) screen.findViewById(R.id.radioDynamic)).isChecked());
	}

	@Test
	public void appearanceListsThemesAndBack() {
		ConfAppearance screen = start(ConfAppearance.class);

		click(screen, R.id.tvClockStyle);
		AlertDialog styles = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(styles.isShowing());
		ListAdapter styleList = ((ListView) styles.findViewById(R.id.lvGeneral)).getAdapter();
		// The clock style dialog lists three styles, Metro first.
		assertEquals(3, styleList.getCount());
		assertEquals("Metro", styleList.getItem(0));

		click(screen, R.id.tvTheme);
		AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(themes.isShowing());
		ExpandableListAdapter groups = ((ExpandableListView) themes.findViewById(R.id.elv_background)).getExpandableListAdapter();
		String[] continents = screen.getResources().getStringArray(R.array.Continent);
		// The theme dialog has one group per entry of the Continent string array, and no group is
		// empty.
		assertEquals(continents.length, groups.getGroupCount());
		for (int g = 0; g < continents.length; g++) {
			assertEquals(continents[g], groups.getGroup(g));
			assertTrue(continents[g], groups.getChildrenCount(g) > 0);
		}
		assertEquals("London", groups.getChild(6, 0));

		Intent themesScreen = click(screen, R.id.tvWeatherThemes);
		assertEquals(WeatherClockThemes.class.getName(), themesScreen.getComponent().getClassName());

		click(screen, R.id.btnBack);
		// Back finishes the screen.
		assertTrue(screen.isFinishing());
	}

	/**
	 * Installs a package with a label and one activity, and gives that activity a MAIN/LAUNCHER
	 * filter so it shows up in launcher queries.
	 */
	private void install(String pkg, String cls, String label) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, cls));
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, cls), launcher);
	}

	@Test
	public void shortcutClockListsClockAppsAndStoresThePick() throws Exception {
		install("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
		install("com.example.wake", "com.example.wake.AlarmActivity", "Wake Up");
		install("com.example.notes", "com.example.notes.Main", "Notes");
		int id = placeWidget();
		// Before a clock app is picked, the widget's clock area has no click action.
		assertFalse(widget(id, R.id.llWidgetClock).hasOnClickListeners());
		ConfWidget screen = start(ConfWidget.class);
		TextView label = screen.findViewById(R.id.tvConfigShortcutClock);
		// With no stored pick the label reads N/A.
		assertEquals("N/A", label.getText().toString());

		click(screen, R.id.llShortcutClock);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.findViewById(R.id.lvList);
		List<String> titles = new ArrayList<>();
		int pick = -1;
		// Rows are DetailItems whose value holds the package. The position of the desk clock row
		// is kept for the click.
		for (int i = 0; i < list.getCount(); i++) {
			DetailItem item = (DetailItem) list.getItemAtPosition(i);
			titles.add(item.title);
			if ("com.android.deskclock".equals(item.value)) {
				pick = i;
			}
		}
		assertEquals("None", titles.get(0));
		assertTrue(titles.toString(), titles.contains("Clock") && titles.contains("Wake Up"));
		// Notes is launchable too but is left out, while Clock and Wake Up appear after the None
		// row.
		assertFalse(titles.contains("Notes"));

		// The click passes the row's position as both position and id.
		list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);

		// widget_shortcut_clock stores the list position, while the package, class and label are
		// stored as text.
		assertEquals(pick, prefs.getInt("widget_shortcut_clock", -1));
		assertEquals("Clock", prefs.getString("clock_name", null));
		assertEquals("com.android.deskclock", prefs.getString("clock_package", null));
		assertEquals("com.android.deskclock.DeskClock", prefs.getString("clock_class_name", null));
		assertEquals("Clock", label.getText().toString());
		assertFalse(dialog.isShowing());
		// After the pick, the widget's clock area gets a click action.
		assertTrue(widget(id, R.id.llWidgetClock).hasOnClickListeners());
	}

	@Test
	public void showCalendarStoresTheFlagAndRedraws() {
		int id = placeWidget();
		ConfWidget screen = start(ConfWidget.class);

		click(screen, R.id.cb_show_calendar);
		assertEquals(1, prefs.getInt("widget_show_calendar", -1));
		// The widget's date view follows the flag at once.
		assertEquals(View.VISIBLE, widget(id, R.id.tcWidgetDate).getVisibility());
		// A newly opened screen shows the stored flag; the second click below is still made on the
		// first screen.
		assertTrue(((CheckBox) start(ConfWidget.class).findViewById(R.id.cb_show_calendar)).isChecked());

		click(screen, R.id.cb_show_calendar);
		assertEquals(0, prefs.getInt("widget_show_calendar", -1));
		assertEquals(View.GONE, widget(id, R.id.tcWidgetDate).getVisibility());
	}

	@Test
	public void cityTimeNeedsAStoredLocation() {
		int id = placeWidget();
		ConfWidget screen = start(ConfWidget.class);
		CheckBox box = screen.findViewById(R.id.cb_use_city_time);

		click(screen, R.id.cb_use_city_time);
		assertEquals(NO_LOCATION, ShadowToast.getTextOfLatestToast());
		// Without a stored city the click is refused: the box stays unchecked and choose_time is
		// never written.
		assertFalse(box.isChecked());
		assertFalse(prefs.contains("choose_time"));

		// A stored city and time zone id are enough to allow the choice.
		prefs.edit().putString("widget_city", "Tokyo").putString("timezone_id", "Asia/Tokyo").commit();
		click(screen, R.id.cb_use_city_time);
		assertEquals(1, prefs.getInt("choose_time", -1));
		// The widget's time clock is switched to the stored time zone.
		assertEquals("Asia/Tokyo", ((TextClock) widget(id, R.id.tcWidgetTime)).getTimeZone());

		click(screen, R.id.cb_use_city_time);
		// A second click turns it off again and stores 0.
		assertEquals(0, prefs.getInt("choose_time", -1));
	}

	@Test
	public void refreshDurationMarksOnlyTheStoredRow() {
		// The stored value is used as a row index, so 5 marks the sixth row.
		prefs.edit().putInt("auto_refresh_duration", 5).commit();
		ListView list = start(WeatherRefreshDuration.class).getListView();
		String[] items = app.getResources().getStringArray(R.array.auto_refresh);

		assertEquals(8, list.getAdapter().getCount());
		for (int i = 0; i < items.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(items[i], ((TextView) row.findViewById(R.id.textGeneral)).getText().toString());
			// Only row 5 shows its selection mark; every other row hides it.
			assertEquals(i == 5 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ivSelected).getVisibility());
		}
		// That row is "6 Hours", so a stored 5 stands for the 6 Hours entry.
		assertEquals("6 Hours", items[5]);
	}
}
