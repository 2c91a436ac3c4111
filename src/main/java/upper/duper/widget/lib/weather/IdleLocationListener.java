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
     * @param string the string
     */
    @Override
    public final void onProviderDisabled(String string){
        // no-operation
    }

    /**
     * On provider enabled.
     *
     * @param string the string
     */
    @Override
    public final void onProviderEnabled(String string){
        // no-operation
    }

    /**
     * On status changed.
     *
     * @param string the string
     * @param integer the integer
     * @param bundle the bundle
     */
    @Override
    public final void onStatusChanged(String string, int integer, Bundle bundle){
        // no-operation
    }
}
