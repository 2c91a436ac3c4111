/*
 * Gives a location search task a SearchListener tied to the config activity, whose settings screen
 * started the search; it declares no methods.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.SearchListener;

public final class LocationErrorCallback implements SearchListener {

	final MetroClockConfig config;

	public LocationErrorCallback(MetroClockConfig config) {
		this.config = config;
	}
}
