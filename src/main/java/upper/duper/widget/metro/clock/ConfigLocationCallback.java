/*
 * First step of the config screen's auto-location chain: it receives a Location and starts
 * GeoNameTask, which hands its result on to ConfigWeatherCallback.
 */
package upper.duper.widget.metro.clock;

import android.app.Activity;
import android.location.Location;

import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.weather.GeoNameTask;

public final class ConfigLocationCallback implements ResultCallback {
    final MetroClockConfig config;

    public ConfigLocationCallback(MetroClockConfig weatherGlanceConfig) {
        config = weatherGlanceConfig;
    }

    @Override
    public final void onResult(Object result) {
        Location location = (Location) result;

        // When no location was found, the geo lookup is skipped and no weather is fetched.
        if (location != null) {
            // Got the location, now find suburb, region and country from lat-lon
            new GeoNameTask(
                    config,
                    false,
                    new ConfigRefCallback(config),
                    new ConfigRefNotifier(config),
                    new ConfigWeatherCallback(config)).execute(config, location.getLatitude(), location.getLongitude());
        }
        // RESULT_OK is set whether or not a location arrived, so the config activity still reports
        // success.
        config.setResult(Activity.RESULT_OK);
    }
}
