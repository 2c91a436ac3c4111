/*
 * Wraps MetroClockConfig as a GeoLookupListener, so the location search task can be given the
 * settings screen.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.GeoLookupListener;

/**
 * Holds the settings screen for the location search task. It declares no methods of its own.
 */
public final class SearchGeoListener implements GeoLookupListener {

	final MetroClockConfig config;

	public SearchGeoListener(MetroClockConfig config) {
		this.config = config;
	}
}
