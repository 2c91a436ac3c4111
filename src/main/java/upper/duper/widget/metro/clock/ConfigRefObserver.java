/*
 * A GeoLookupListener that only stores the config activity passed to its constructor.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.GeoLookupListener;

public final class ConfigRefObserver implements GeoLookupListener {
    final MetroClockConfig config;

    public ConfigRefObserver(MetroClockConfig weatherGlanceConfig) {
        config = weatherGlanceConfig;
    }
}
