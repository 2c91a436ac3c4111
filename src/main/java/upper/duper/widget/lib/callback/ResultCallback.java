package upper.duper.widget.lib.callback;

/**
 * Interface definition for a callback to be invoked when a result is available.
 *
 */
public interface ResultCallback {

    /**
     * Called when the invocation has returned a result.
     *
     * @param result The return value
     */
    public void onResult(final Object result);
}
