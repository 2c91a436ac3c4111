package upper.duper.widget.lib.weather;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Location listener that ignores all events; it is only registered
 * so that location updates are requested.
 *
 */
final class IdleLocationListener implements LocationListener{

    /** The task. */
    final LastLocationTask task;

    /**
     * Instantiates a new idle location listener.
     *
     * @param task the task
     */
    IdleLocationListener(LastLocationTask task){
        // Holds the owning task. None of the callbacks below reads it or reacts to an event, so
        // the task's result comes only from getLastKnownLocation.
        this.task = task;
    }

    /**
     * On location changed.
     *
     * @param location the location
     */
    @Override
    public final void onLocationChanged(Location location){
        // no-operation
    }

    /**
     * On provider disabled.
     *
     * @param provider the provider
     */
    @Override
    public final void onProviderDisabled(String provider){
        // no-operation
    }

    /**
     * On provider enabled.
     *
     * @param provider the provider
     */
    @Override
    public final void onProviderEnabled(String provider){
        // no-operation
    }

    /**
     * On status changed.
     *
     * @param provider the provider
     * @param status the status
     * @param extras the extras
     */
    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras){
        // no-operation
    }
}
