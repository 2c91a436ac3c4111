/*
 * A GeoLookupListener that only stores the update service passed to its constructor.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.GeoLookupListener;

public final class ServiceRefCallback implements GeoLookupListener {
    final MetroClockActivity.UpdateService service;

    public ServiceRefCallback(MetroClockActivity.UpdateService service) {
        this.service = service;
    }
}
