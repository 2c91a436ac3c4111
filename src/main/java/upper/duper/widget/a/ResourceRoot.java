/*
 * An empty final class with no fields or methods.
 */
package upper.duper.widget.a;

public final class ResourceRoot {}
