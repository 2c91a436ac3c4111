/*
 * Adds a failure notification to SearchListener for the location and weather tasks.
 */
package upper.duper.widget.lib.callback;

/**
 * Listener handed to the location and weather tasks in the place of a SearchListener; told when a
 * lookup fails.
 *
 */
public interface FailureCallback extends SearchListener {

    public void onFailure();
}
