/*
 * Second step of the config screen's auto-location chain. A missing geo result switches
 * follow-location off and shows the manual-location table. A successful result switches it on and
 * starts WeatherTask, which hands its result to WeatherResultCallback.
 */
package upper.duper.widget.metro.clock;

import android.app.Activity;
import android.view.View;

import upper.duper.widget.lib.WeatherUtils;
import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.geo.GeoResult;
import upper.duper.widget.lib.geo.WidgetPrefs;
import upper.duper.widget.lib.weather.WeatherTask;
import upper.duper.widget.metro.clock.settings.PrefsHelper;

public final class ConfigWeatherCallback implements ResultCallback {
    final MetroClockConfig config;

    public ConfigWeatherCallback(MetroClockConfig weatherGlanceConfig) {
        config = weatherGlanceConfig;
    }

    @Override
    public final void onResult(Object result) {
        GeoResult resultLoc = (GeoResult) result;

        // On failure, the stored flag, the manual table, the checkbox and an error dialog are all
        // updated, so the screen falls back to manual entry.
        if (resultLoc == null) {
            PrefsHelper.setFollowLocation(0, config);
            MetroClockConfig.manualLocationTable.setVisibility(View.VISIBLE);
            MetroClockConfig.followLocationCheckBox.setChecked(false);
            WeatherUtils.showMessageDialog(config, config.getResources().getString(R.string.msg_fail_auto_location));
        } else {
            PrefsHelper.setFollowLocation(1, config);
            MetroClockConfig.manualLocationTable.setVisibility(View.GONE);
            MetroClockConfig.followLocationCheckBox.setChecked(true);

            // Inputs for the weather request are read back from WidgetPrefs, not from resultLoc.
            final String key = WidgetPrefs.getGeoWoeid(config);
            final String timeZoneId = WidgetPrefs.getGeoTimezoneId(config);
            // Three stored parts are joined with ", ", for example suburb "A", town "B" and
            // country "C" give "A, B, C".
            final String region = WidgetPrefs.getGeoLocalitySuburb(config) + ", "
                    + WidgetPrefs.getGeoLocalityTown(config) + ", "
                    + WidgetPrefs.getGeoCountry(config);
            final int tempUnit = PrefsHelper.getTempUnit(config);
            String units = "c";
            // Only unit value 1 selects "f"; 0 and any other value keep the default "c".
            switch (tempUnit) {
                case 1:
                    units = "f";
                    break;
            }
            new WeatherTask(
                    config,
                    false,
                    new ConfigRefTaskHandler(config),
                    new ConfigRefHandler(config),
                    new WeatherResultCallback(config)).execute(
                    config,
                    region,
                    units,
                    key,
                    timeZoneId);
            // RESULT_OK is set only on this success branch.
            config.setResult(Activity.RESULT_OK);
        }
    }
}
