/*
 * A GeoLookupListener that only stores the WeatherDetails it was built with, in a package-visible
 * field.
 */
package upper.duper.widget.lib;

import upper.duper.widget.lib.callback.GeoLookupListener;

public final class LocationSuccessCallback implements GeoLookupListener {

	final WeatherDetails details;

	public LocationSuccessCallback(WeatherDetails details) {
		this.details = details;
	}

}
