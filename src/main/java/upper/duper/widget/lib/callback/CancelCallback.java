/*
 * Adds a cancel notification to GeoLookupListener for tasks that can be cancelled.
 */
package upper.duper.widget.lib.callback;

/**
 * Listener handed to the location and weather tasks in the place of a GeoLookupListener; told when
 * a lookup is cancelled.
 *
 */
public interface CancelCallback extends GeoLookupListener {

    public void onCancel();
}
