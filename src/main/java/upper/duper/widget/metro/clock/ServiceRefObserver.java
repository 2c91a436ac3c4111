/*
 * A SearchListener that only stores the update service passed to its constructor.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.SearchListener;

public final class ServiceRefObserver implements SearchListener {
    final MetroClockActivity.UpdateService service;

    public ServiceRefObserver(MetroClockActivity.UpdateService service) {
        this.service = service;
    }
}
