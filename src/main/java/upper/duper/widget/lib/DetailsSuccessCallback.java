/*
 * A GeoLookupListener that only stores the WeatherDetails it was built with, in a package-visible
 * field.
 */
package upper.duper.widget.lib;

import upper.duper.widget.lib.callback.GeoLookupListener;

public final class DetailsSuccessCallback implements GeoLookupListener {

	final WeatherDetails details;

	public DetailsSuccessCallback(WeatherDetails details) {
		this.details = details;
	}

}
