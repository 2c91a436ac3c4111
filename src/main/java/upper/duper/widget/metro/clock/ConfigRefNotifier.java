/*
 * Holds the config activity and is passed to GeoNameTask in ConfigLocationCallback as its
 * SearchListener.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.SearchListener;

public final class ConfigRefNotifier implements SearchListener {
    final MetroClockConfig config;

    public ConfigRefNotifier(MetroClockConfig weatherGlanceConfig) {
        config = weatherGlanceConfig;
    }
}
