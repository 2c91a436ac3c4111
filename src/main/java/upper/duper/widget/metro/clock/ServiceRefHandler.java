/*
 * Holds the update service and is passed to GeoNameTask in ServiceLocationCallback as its
 * GeoLookupListener.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.GeoLookupListener;

public final class ServiceRefHandler implements GeoLookupListener {
    final MetroClockActivity.UpdateService service;

    public ServiceRefHandler(MetroClockActivity.UpdateService service) {
        this.service = service;
    }
}
