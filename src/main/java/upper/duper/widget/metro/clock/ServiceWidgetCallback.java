/*
 * Receives the weather result at the end of the background chain and calls the provider's onUpdate
 * for all of its placed widgets when that result is present.
 */
package upper.duper.widget.metro.clock;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import upper.duper.widget.lib.callback.ResultCallback;
import upper.duper.widget.lib.geo.WeatherData;

/**
 * Last step of the service chain: once the weather arrives, it redraws every placed widget of this
 * provider.
 */
public final class ServiceWidgetCallback implements ResultCallback {
    final MetroClockActivity.UpdateService service;

    public ServiceWidgetCallback(MetroClockActivity.UpdateService service) {
        this.service = service;
    }

    @Override
    public final void onResult(Object result) {
        final WeatherData weather = (WeatherData) result;
        // A null weather result leaves the widgets as they are.
        if (weather != null) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(service.getApplicationContext());
            final ComponentName thisWidget = new ComponentName(service.getApplicationContext(), MetroClockActivity.class);
            final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            // The update runs only if at least one widget of this provider is placed.
            if (appWidgetIds.length > 0) {
                // The provider is called directly on a new instance, with the service's
                // Application as the context.
                new MetroClockActivity().onUpdate(service.getApplication(), appWidgetManager, appWidgetIds);
            }
        }
    }
}
