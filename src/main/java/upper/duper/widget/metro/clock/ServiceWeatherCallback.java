/*
 * Second step of the service's auto-location chain. When a geo result arrives, it builds the
 * weather request from stored geo values and the temperature unit, then starts WeatherTask, which
 * hands its result to ServiceWidgetCallback.
 */
package upper.duper.widget.metro.clock;

import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.geo.GeoResult;
import upper.duper.widget.lib.geo.WidgetPrefs;
import upper.duper.widget.lib.weather.WeatherTask;
import upper.duper.widget.metro.clock.settings.PrefsHelper;

public final class ServiceWeatherCallback implements ResultCallback {
    final MetroClockActivity.UpdateService service;

    public ServiceWeatherCallback(MetroClockActivity.UpdateService service) {
        this.service = service;
    }

    @Override
    public final void onResult(Object result) {
        final GeoResult resultLoc = (GeoResult) result;

        // A null result stops the chain without changing any preference, unlike the config-screen
        // version.
        if (resultLoc != null) {
            // Got the location ...
            // Get the weather.
            final String key = WidgetPrefs.getGeoWoeid(service.getApplicationContext());
            final String timeZoneId = WidgetPrefs.getGeoTimezoneId(service.getApplicationContext());
            // The region is built as suburb, town and country joined by ", ", for example "A, B,
            // C".
            final String region = WidgetPrefs.getGeoLocalitySuburb(service.getApplicationContext())
                    + ", " + WidgetPrefs.getGeoLocalityTown(service.getApplicationContext()) + ", "
                    + WidgetPrefs.getGeoCountry(service.getApplicationContext());
            final int tempUnit = PrefsHelper.getTempUnit(service.getApplicationContext());
            String units = "c";
            // Unit 1 gives "f"; every other stored value keeps "c".
            switch (tempUnit) {
                case 1:
                    units = "f";
                    break;
            }

            // The weather result goes to ServiceWidgetCallback, which redraws the widgets.
            new WeatherTask(
                    service.getApplicationContext(),
                    true,
                    new ServiceRefTaskHandler(service),
                    new ServiceRefReceiver(service),
                    new ServiceWidgetCallback(service)).execute(
                            service.getApplicationContext(),
                            region,
                            units,
                            key,
                            timeZoneId);
        }
    }
}
