/*
 * Holds the update service and is passed to WeatherTask in ServiceWeatherCallback as its
 * SearchListener.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.SearchListener;

public final class ServiceRefReceiver implements SearchListener {
    final MetroClockActivity.UpdateService service;

    public ServiceRefReceiver(MetroClockActivity.UpdateService service) {
        this.service = service;
    }
}
