/*
 * Handles a finished weather fetch for the config screen. A null result shows the failure dialog.
 * Otherwise it refreshes all three settings pages and redraws any placed widgets. A success dialog
 * appears only when widgets exist, and RESULT_OK is then set.
 */
package upper.duper.widget.metro.clock;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import upper.duper.widget.lib.WeatherUtils;
import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.geo.WeatherData;
import upper.duper.widget.lib.geo.WidgetPrefs;

public final class WeatherResultCallback implements ResultCallback {

	final MetroClockConfig config;

	public WeatherResultCallback(MetroClockConfig config) {
		this.config = config;
	}

	@Override
	public final void onResult(Object results) {
		WeatherData weather = (WeatherData) results;
		if (weather == null) {
			WeatherUtils.showMessageDialog(config,
					config.getResources().getString(
							R.string.msg_fail_extract_data_weather_for_city));
		} else {

			String msg = "";
			// Same sunrise/sunset test as updateBackgroundOptions, run on the stored preferences
			// rather than on the returned WeatherData; when it matches, a note about the missing
			// times is added to the success message.
			if ("".equalsIgnoreCase(WidgetPrefs
					.getSunrise(config))
					|| "N/A".equalsIgnoreCase(WidgetPrefs
							.getSunrise(config))
					|| "-".equalsIgnoreCase(WidgetPrefs
							.getSunrise(config))
					|| "am".equalsIgnoreCase(WidgetPrefs
							.getSunrise(config).trim())
					|| "".equalsIgnoreCase(WidgetPrefs
							.getSunset(config))
					|| "N/A".equalsIgnoreCase(WidgetPrefs
							.getSunset(config))
					|| "-".equalsIgnoreCase(WidgetPrefs
							.getSunset(config))
					|| "pm".equalsIgnoreCase(WidgetPrefs
							.getSunset(config).trim())) {
				msg = "Sunrise or Sunset time is not available.";
			}
			
			// true also refreshes the time and background pages, so those pages must already be
			// bound by their init methods.
			MetroClockConfig.updateDisplay(config, true);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(config.getApplicationContext());

			ComponentName thisWidget = new ComponentName(
					config.getApplicationContext(),
					MetroClockActivity.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

			if (appWidgetIds.length > 0) {
				new MetroClockActivity().onUpdate(config.getApplication(),
						appWidgetManager, appWidgetIds);
				 // The message is the success text, a newline, then msg, which stays empty when
				 // both times are usable.
				 WeatherUtils.showMessageDialog(
			       config,
			        config.getResources().getString(
			           R.string.msg_success_extract_data_weather_for_city)
			          + '\n' + msg);
			}

			// RESULT_OK is set even when no widget exists and no dialog appeared.
			config.setResult(Activity.RESULT_OK);
		}
	}
}
