/*
 * Holds the config activity and is passed to WeatherTask in ConfigWeatherCallback as its
 * SearchListener.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.SearchListener;

public final class ConfigRefHandler implements SearchListener {
    final MetroClockConfig config;

    public ConfigRefHandler(MetroClockConfig config) {
        this.config = config;
    }
}
