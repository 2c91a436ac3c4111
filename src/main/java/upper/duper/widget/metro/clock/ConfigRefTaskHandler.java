/*
 * Holds the config activity and is passed to WeatherTask in ConfigWeatherCallback as its
 * GeoLookupListener.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.GeoLookupListener;

public final class ConfigRefTaskHandler implements GeoLookupListener {
    final MetroClockConfig config;

    public ConfigRefTaskHandler(MetroClockConfig weatherGlanceConfig) {
        config = weatherGlanceConfig;
    }
}
