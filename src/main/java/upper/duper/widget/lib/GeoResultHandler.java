/*
 * Turns the result of a location lookup into a weather refresh for the WeatherDetails screen. A
 * null result shows the location-lookup-failed message in a dialog. Otherwise it builds the place,
 * woeid, zone and temperature unit from stored preferences and starts a WeatherTask. Its success,
 * failure and result handlers all hold the same screen, and the screen's result is set to OK as
 * soon as the task is started.
 */
package upper.duper.widget.lib;

import android.app.Activity;

import upper.duper.widget.a.StringIds;
import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.geo.GeoResult;
import upper.duper.widget.lib.geo.WidgetPrefs;
import upper.duper.widget.lib.weather.WeatherTask;

public final class GeoResultHandler implements ResultCallback {

	final WeatherDetails details;

	public GeoResultHandler(WeatherDetails details) {
		this.details = details;
	}

	@Override
	public final void onResult(Object result) {
		GeoResult geoResult = (GeoResult) result;
		if (geoResult == null) {
			WeatherUtils.showMessageDialog(details, details.getResources().getString(StringIds.locationLookupFailed));
		} else {
			// Location fields come from WidgetPrefs, not geoResult, so they must already be saved.
			// The name reads like "Suburb, Town, Country".
			String woeId = WidgetPrefs.getGeoWoeid(details);
			String timezoneId = WidgetPrefs.getGeoTimezoneId(details);
			String locationName = WidgetPrefs.getGeoLocalitySuburb(details) + ", " + WidgetPrefs.getGeoLocalityTown(details) + ", " + WidgetPrefs.getGeoCountry(details);
			// Unit choice 1 sends "f"; 0 and every other value send "c".
			String unit = "c";
			int tempUnit = WeatherUtils.getTempUnit(details);
			if (tempUnit != 0) {
				if (tempUnit == 1) {
					unit = "f";
				}
			}
			new WeatherTask(details, false, new WeatherSuccessCallback(details), new WeatherFailureCallback(details),
					new WeatherResultHandler(details)).execute(details, locationName, unit, woeId, timezoneId);
			details.setResult(Activity.RESULT_OK);
		}
	}

}
