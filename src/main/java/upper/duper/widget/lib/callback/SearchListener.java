package upper.duper.widget.lib.callback;

/**
 * Listener handed to the location tasks.
 *
 */
public interface SearchListener{
}
