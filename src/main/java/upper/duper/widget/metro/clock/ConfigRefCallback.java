/*
 * Holds the config activity and is passed to GeoNameTask in ConfigLocationCallback as its
 * GeoLookupListener.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.GeoLookupListener;

public final class ConfigRefCallback implements GeoLookupListener {
    final MetroClockConfig config;

    public ConfigRefCallback(MetroClockConfig weatherGlanceConfig) {
        config = weatherGlanceConfig;
    }
}
