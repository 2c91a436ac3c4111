/*
 * First step of the background service's auto-location chain: it receives a Location and starts
 * GeoNameTask, which hands its result on to ServiceWeatherCallback.
 */
package upper.duper.widget.metro.clock;

import android.location.Location;

import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.weather.GeoNameTask;

public final class ServiceLocationCallback implements ResultCallback {
    final MetroClockActivity.UpdateService service;

    public ServiceLocationCallback(MetroClockActivity.UpdateService service) {
        this.service = service;
    }

    @Override
    public final void onResult(Object result) {
        final Location location = (Location) result;

        // A null location ends the chain quietly here, with no message or retry.
        if (location != null) {
            // Got the location ... find suburb, region and country in from lat-lon
            new GeoNameTask(
                    service.getApplicationContext(),
                    true,
                    new ServiceRefHandler(service),
                    new ServiceRefNotifier(service),
                    new ServiceWeatherCallback(service)).execute(
                            service.getApplicationContext(),
                            location.getLatitude(),
                            location.getLongitude());
        }
    }
}
