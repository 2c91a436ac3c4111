/*
 * Holds the update service and is passed to WeatherTask in ServiceWeatherCallback as its
 * GeoLookupListener.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.GeoLookupListener;

public final class ServiceRefTaskHandler implements GeoLookupListener {
    final MetroClockActivity.UpdateService service;

    public ServiceRefTaskHandler(MetroClockActivity.UpdateService service) {
        this.service = service;
    }
}
