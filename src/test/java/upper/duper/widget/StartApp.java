/*
 * Drives the app end to end under Robolectric against a local stub weather server and prints what
 * the user would see. Background tasks run inline, and the main looper is drained after each step,
 * so every fetch and its screen update finish before the next print. print and printViews walk a
 * view tree depth-first and write out the visible text, marking check boxes.
 */
package upper.duper.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import upper.duper.widget.metro.clock.MetroClockActivity;
import upper.duper.widget.metro.clock.MetroClockConfig;
import upper.duper.widget.metro.clock.R;

/**
 * The README's start command (not one of the tests: its name keeps it out of the test run).
 * Starts the weather stand-in from stubs/, places the widget, opens the launcher screen, searches
 * the city given as -Dcity (London by default) on its Location &amp; Weather tab, picks the first
 * match and prints what the widget and the screen show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		System.out.println("Weather stand-in: " + TestSupport.useStub());
		TestSupport.inlineTasks();
		// Robolectric's clock starts at the epoch; the widget is to show the time and date now.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int widgetId = widgets.createWidget(MetroClockActivity.class, R.layout.metro_clock_widget);
		MetroClockConfig screen = Robolectric.buildActivity(MetroClockConfig.class).setup().get();
		// Drains what the screen's setup queued, such as the onPostExecute of tasks it started.
		TestSupport.idle();
		print("Widget, as placed", widgets.getViewFor(widgetId));

		((android.support.v4.view.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2);
		TestSupport.idle();
		((EditText) screen.findViewById(R.id.etConfigLocation)).setText(System.getProperty("city", "London"));
		screen.findViewById(R.id.btnSearch).performClick();
		TestSupport.idle();
		// After a search, the latest dialog is either the list of places or a message; the branch
		// below tells the two apart by the list view.
		AlertDialog places = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) places.findViewById(R.id.lvLocation);
		if (list != null && list.getCount() > 0) {
			System.out.println("Places found: " + list.getCount() + ", picking " + list.getItemAtPosition(0));
			// Clicking row 0 picks the first place, and idle then lets the work it starts finish
			// before the latest message dialog is printed.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			TestSupport.idle();
			print("Message", ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
		} else {
			print("Message", places.getWindow().getDecorView());
		}
		print("Widget, after the weather was fetched", widgets.getViewFor(widgetId));
		// getRootView from a view inside the pages reaches the whole window, so every page is
		// printed.
		print("MetroClockConfig, its pages", screen.findViewById(R.id.tlManualLocation).getRootView());
	}

	private static void print(String title, View root) {
		System.out.println("== " + title);
		printViews(root);
	}

	private static void printViews(View view) {
		// A hidden view hides its whole subtree, so the walk stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println("   " + state + ((TextView) view).getText());
		}
		// ListView rows are not walked; the count and the first item are printed above instead.
		if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
