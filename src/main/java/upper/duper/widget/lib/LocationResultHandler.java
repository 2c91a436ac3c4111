/*
 * Receives a Location result and starts a GeoNameTask for its coordinates, wired to the location
 * success and failure callbacks and a GeoResultHandler. It then marks the WeatherDetails
 * activity's result as OK.
 */
package upper.duper.widget.lib;

import android.app.Activity;
import android.location.Location;

import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.weather.GeoNameTask;

public final class LocationResultHandler implements ResultCallback {

	final WeatherDetails details;

	public LocationResultHandler(WeatherDetails details) {
		this.details = details;
	}

	@Override
	public final void onResult(Object result) {
		// Any non-Location result makes this cast throw ClassCastException.
		Location location = (Location) result;
		// A null location skips the lookup, but the result below is still set to OK.
		if (location != null) {
			new GeoNameTask(details, false, new LocationSuccessCallback(details), new LocationFailureCallback(details), new GeoResultHandler(details)).execute(details,
					location.getLatitude(), location.getLongitude());
		}
		details.setResult(Activity.RESULT_OK);
	}

}
