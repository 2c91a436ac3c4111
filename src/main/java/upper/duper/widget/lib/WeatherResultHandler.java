/*
 * Handles a weather update result for WeatherDetails. A null result shows a failure dialog.
 * Otherwise the screen is refreshed and a success dialog appears, with a note when the stored
 * sunrise or sunset text is missing.
 */
package upper.duper.widget.lib;

import android.app.Activity;

import upper.duper.widget.a.StringIds;
import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.geo.WeatherData;
import upper.duper.widget.lib.geo.WidgetPrefs;

public final class WeatherResultHandler implements ResultCallback {

	final WeatherDetails details;

	public WeatherResultHandler(WeatherDetails details) {
		this.details = details;
	}

	@Override
	public final void onResult(Object result) {
		WeatherData weather = (WeatherData) result;
		// On failure the activity result is left unset.
		if (weather == null) {
			WeatherUtils.showMessageDialog(details, details.getResources().getString(StringIds.weatherUpdateFailed));
		} else {
			String sunMessage = "";
			// Sunrise counts as missing when it is empty, "N/A", "-", or just "am" after trimming;
			// sunset is checked the same way with "pm". Example: a stored sunset of " pm " trims
			// to "pm" and adds the note.
			if ("".equalsIgnoreCase(WidgetPrefs.getSunrise(details)) || "N/A".equalsIgnoreCase(WidgetPrefs.getSunrise(details)) || "-".equalsIgnoreCase(WidgetPrefs.getSunrise(details))
					|| "am".equalsIgnoreCase(WidgetPrefs.getSunrise(details).trim()) || "".equalsIgnoreCase(WidgetPrefs.getSunset(details))
					|| "N/A".equalsIgnoreCase(WidgetPrefs.getSunset(details)) || "-".equalsIgnoreCase(WidgetPrefs.getSunset(details))
					|| "pm".equalsIgnoreCase(WidgetPrefs.getSunset(details).trim())) {
				sunMessage = "Sunrise or Sunset time is not available.";
			}
			// The refresh runs before the success dialog is shown.
			details.refreshWeather();
			String message = details.getResources().getString(StringIds.weatherUpdated) + "\n" + sunMessage;
			WeatherUtils.showMessageDialog(details, message);
			details.setResult(Activity.RESULT_OK);
		}
	}

}
