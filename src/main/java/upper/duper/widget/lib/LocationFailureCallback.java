/*
 * A SearchListener that only stores the WeatherDetails it was built with, in a package-visible
 * field.
 */
package upper.duper.widget.lib;

import upper.duper.widget.lib.callback.SearchListener;

public final class LocationFailureCallback implements SearchListener {

	final WeatherDetails details;

	public LocationFailureCallback(WeatherDetails details) {
		this.details = details;
	}

}
