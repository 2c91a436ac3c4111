/*
 * Supplies a weather task with a GeoLookupListener bound to the config activity that started it;
 * it declares no methods.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.GeoLookupListener;

public final class WeatherErrorCallback implements GeoLookupListener {

	final MetroClockConfig config;

	public WeatherErrorCallback(MetroClockConfig config) {
		this.config = config;
	}
}
