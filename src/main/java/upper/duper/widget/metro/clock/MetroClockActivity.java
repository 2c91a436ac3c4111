/*
 * Redraws every placed widget from stored preferences and, once the refresh interval has run out,
 * starts UpdateService to fetch new weather. buildViews assembles the whole RemoteViews each time,
 * including clearing tap handlers, so each redraw fully replaces the one before. UpdateService
 * starts either a location-following task or a WeatherTask for the stored place, then stops at
 * once. The tasks then store the weather and redraw the widget.
 */
package upper.duper.widget.metro.clock;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

import upper.duper.widget.lib.WeatherUtils;
import upper.duper.widget.lib.geo.WidgetPrefs;
import upper.duper.widget.lib.weather.LastLocationTask;
import upper.duper.widget.lib.weather.WeatherTask;
import upper.duper.widget.metro.clock.settings.PrefsHelper;
import upper.duper.widget.shortcut.lib.ClockPackages;
import upper.duper.widget.shortcut.lib.MessageError;

/**
 * The clock and weather widget. Every redraw reads the stored settings and weather; a weather
 * refresh runs in UpdateService once the chosen auto-refresh interval has passed.
 */
public class MetroClockActivity extends AppWidgetProvider {
	
	static final String TAG = "MetroClockActivity";
	
	// Hours for each auto_refresh_duration index; index 0 is Never.
	static final int[] REFRESH_HOURS = {0, 1, 2, 3, 4, 6, 12, 24};
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for(int appWidgetId : appWidgetIds) {
			// Every id gets identical views, because buildViews reads only app-wide preferences
			// and no per-widget setting.
			appWidgetManager.updateAppWidget(appWidgetId, buildViews(context));
		}
		
		// The check runs after the redraw, so the stored weather is shown first even when a fetch
		// follows.
		if(isRefreshDue(context)) {
			try {
				context.startService(new Intent(context, UpdateService.class));
			} catch(IllegalStateException e) {
				// Background start refused; the next redraw tries again.
				Log.d(TAG, "Refresh not started: " + e.getMessage());
			}
		}
	}
	
	/**
	 * True when an interval is chosen and it has passed since the last stored weather update, or
	 * when no update is stored yet.
	 */
	static boolean isRefreshDue(Context context) {
		int index = PrefsHelper.getAutoRefreshDuration(context);
		// Index 0 (Never), a negative value and anything past the table all turn refreshing off.
		if(index <= 0 || index >= REFRESH_HOURS.length) {
			return false;
		}
		
		// Example: index 3 allows 180 minutes. 180 whole minutes since the last update count as
		// 181, which is due; 179 count as 180, which is not.
		String lastUpdate = WidgetPrefs.getLastUpdateDate(context);
		if(isBlank(lastUpdate)) {
			return true;
		}
		
		// computeMinutesBetween counts whole minutes plus one.
		return PrefsHelper.computeMinutesBetween(lastUpdate, WidgetPrefs.currentTimestamp()) > REFRESH_HOURS[index] * 60;
	}
	
	static RemoteViews buildViews(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.metro_clock_widget);
		
		// Time and date: the city's zone when city time is chosen, otherwise the device's (null).
		String timeZone = WidgetPrefs.getTimezoneId(context);
		// Choice 1 selects the city's zone; any other choice, or a blank stored zone, keeps the
		// device's zone.
		if(PrefsHelper.getChooseTime(context) != 1 || isBlank(timeZone)) {
			timeZone = null;
		}
		views.setString(R.id.tcWidgetTime, "setTimeZone", timeZone);
		views.setString(R.id.tcWidgetDate, "setTimeZone", timeZone);
		views.setViewVisibility(R.id.tcWidgetDate, PrefsHelper.getWidgetShowCalendar(context) == 1 ? View.VISIBLE : View.GONE);
		
		// Weather icon; an unknown or missing code shows the "not available" icon.
		Object icon = null;
		try {
			// A blank or non-numeric code throws NumberFormatException, and a numeric code with no
			// entry in the map gives null; both cases end on icon 3200.
			icon = WeatherUtils.weatherIcons.get(Integer.parseInt(WidgetPrefs.getCode(context)));
		} catch(NumberFormatException nfe) {
			// falls back below
		}
		if(icon == null) {
			icon = WeatherUtils.weatherIcons.get(3200);
		}
		views.setImageViewResource(R.id.ivWidgetWeather, (Integer) icon);
		
		// Temperature in the chosen unit, converted when the stored one differs.
		String temp = "-";
		try {
			int degrees = Integer.parseInt(WidgetPrefs.getTemp(context));
			String unit = PrefsHelper.getTempUnit(context) == 1 ? "F" : "C";
			// The units are compared ignoring case, so a stored "c" matches a chosen "C" and no
			// conversion runs.
			if(!WidgetPrefs.getTempUnit(context).equalsIgnoreCase(unit)) {
				degrees = "F".equals(unit) ? WidgetPrefs.celsiusToFahrenheit(degrees) : WidgetPrefs.fahrenheitToCelsius(degrees);
			}
			// Example: a stored "20" with stored unit "C" and unit choice 0 gives "20°C". A
			// non-numeric stored temperature leaves "-".
			temp = degrees + "\u00b0" + unit;
		} catch(NumberFormatException nfe) {
			// nothing stored yet
		}
		views.setTextViewText(R.id.tvWidgetTemp, temp);
		
		// Place: the city and region of the stored weather, which every fetch stores in both modes.
		views.setTextViewText(R.id.tvWidgetPlace, joinPlace(WidgetPrefs.getCity(context), WidgetPrefs.getRegion(context)));
		
		// Background: fixed, or day/night by the city's time against sunrise and sunset.
		int background = R.drawable.widget_static;
		// Mode 1 with both times known switches between day and night; any other mode, or a blank
		// time, keeps the fixed image.
		if(PrefsHelper.getWidgetBackground(context) == 1
				&& !isBlank(WidgetPrefs.getSunrise(context)) && !isBlank(WidgetPrefs.getSunset(context))) {
			background = isDaytime(context) ? R.drawable.widget_day : R.drawable.widget_night;
		}
		views.setImageViewResource(R.id.ivWidgetBackground, background);
		
		// Taps; a null intent clears a handler set by an earlier redraw.
		int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
		PendingIntent clockIntent = null;
		String clockPackage = ClockPackages.getClockPackage(context);
		// A blank package name leaves clockIntent null, which removes the clock tap.
		if(!isBlank(clockPackage.trim())) {
			Intent clock;
			if(ClockPackages.isPackageInstalled(context, clockPackage)) {
				clock = new Intent(Intent.ACTION_MAIN);
				clock.addCategory(Intent.CATEGORY_LAUNCHER);
				clock.setComponent(new ComponentName(clockPackage,
						context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("clock_class_name", "N/A")));
			} else {
				// A package that is chosen but not installed opens MessageError instead of failing
				// when tapped.
				clock = new Intent(context, MessageError.class);
			}
			clock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
			// FLAG_UPDATE_CURRENT lets a redraw update a matching PendingIntent that already
			// exists.
			clockIntent = PendingIntent.getActivity(context, 0, clock, flags);
		}
		views.setOnClickPendingIntent(R.id.llWidgetClock, clockIntent);
		
		PendingIntent weatherIntent = null;
		if(PrefsHelper.getWidgetShortcutWeather(context) == 1) {
			Intent weather = new Intent(context, MetroWeatherDetails.class);
			weather.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			weatherIntent = PendingIntent.getActivity(context, 1, weather, flags);
		}
		views.setOnClickPendingIntent(R.id.llWidgetWeather, weatherIntent);
		
		return views;
	}
	
	/**
	 * Sunrise and sunset are stored like "7:05 am"; the city's time of day is compared with them.
	 */
	static boolean isDaytime(Context context) {
		Calendar now = WidgetPrefs.getRemoteCalendar(context, TAG);
		// Example: at 14:30 city time, minutes is 870. With sunrise "7:05 am" (425) and sunset
		// "8:30 pm" (1230), 425 <= 870 < 1230, so it is day.
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		return minutes >= minuteOfDay(WidgetPrefs.getSunrise(context)) && minutes < minuteOfDay(WidgetPrefs.getSunset(context));
	}
	
	private static int minuteOfDay(String time) {
		Calendar calendar = Calendar.getInstance();
		// Sunrise and sunset must parse with the pattern "h:mm a". The hour is then read as
		// HOUR_OF_DAY, so "8:30 pm" becomes 20 * 60 + 30.
		calendar.setTime(WidgetPrefs.parseDateWithPattern(time, "h:mm a"));
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}
	
	// A missing part is empty, "-" or "N/A".
	private static boolean isBlank(String value) {
		// Case matters only for "N/A", so "n/a" also counts as blank; text made only of spaces
		// does not.
		return value == null || "".equals(value) || "-".equals(value) || "N/A".equalsIgnoreCase(value);
	}
	
	private static String joinPlace(String first, String second) {
		// Examples: ("London", "England") gives "London, England", ("London", "-") gives "London",
		// and two blank parts give "-".
		if(isBlank(first)) {
			return isBlank(second) ? "-" : second;
		}
		return isBlank(second) ? first : first + ", " + second;
	}
	
	/**
	 * Starts one weather refresh and stops; the tasks carry on with the application context and
	 * the chain ends with a widget redraw (ServiceWidgetCallback).
	 */
	public static class UpdateService extends Service {
		
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// The application context is passed on because the tasks keep running after stopSelf
			// ends this service.
			Context context = getApplicationContext();
			
			// Follow-location setting 1 looks up the last location first; otherwise the stored
			// place, woeid and zone drive a WeatherTask directly.
			if(PrefsHelper.getFollowLocation(context) == 1) {
				LastLocationTask lastLocationTask = new LastLocationTask(context, true, new ServiceRefCallback(this), new ServiceRefObserver(this), new ServiceLocationCallback(this));
				try {
					lastLocationTask.execute(context);
				} catch(RuntimeException e) {
					// No location fix: keep the stored weather.
					Log.d(TAG, "No location: " + e.getMessage());
					lastLocationTask.cancel(true);
				}
			} else {
				// Unit choice 1 sends "f"; anything else sends "c".
				String unit = PrefsHelper.getTempUnit(context) == 1 ? "f" : "c";
				String location = WidgetPrefs.getCity(context) + ", " + WidgetPrefs.getRegion(context) + ", "
						+ WidgetPrefs.getCountry(context);
				new WeatherTask(context, true, new ServiceRefTaskHandler(this), new ServiceRefReceiver(this), new ServiceWidgetCallback(this))
						.execute(context, location, unit, WidgetPrefs.getWoeid(context), WidgetPrefs.getTimezoneId(context));
			}
			
			// stopSelf(startId) stops the service only if no newer start request has arrived.
			// START_NOT_STICKY keeps the system from restarting it after it is killed.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
}
