/*
 * A SearchListener that only stores the config activity passed to its constructor.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.SearchListener;

public final class ConfigRefReceiver implements SearchListener {
    final MetroClockConfig config;

    public ConfigRefReceiver(MetroClockConfig weatherGlanceConfig) {
        config = weatherGlanceConfig;
    }
}
