/*
 * Holds the update service and is passed to GeoNameTask in ServiceLocationCallback as its
 * SearchListener.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.SearchListener;

public final class ServiceRefNotifier implements SearchListener {
    final MetroClockActivity.UpdateService service;

    public ServiceRefNotifier(MetroClockActivity.UpdateService service) {
        this.service = service;
    }
}
